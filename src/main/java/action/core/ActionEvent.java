/*
 * Holds one event's name, optional JSON params and timestamp in seconds; there are no setters
 * after construction.
 */
package action.core;

import org.json.JSONObject;

public class ActionEvent {
    private String eventName;
    private JSONObject params;
    private long timestamp;

    /**
     * Stamps the current time converted to seconds.
     */
    public ActionEvent(String eventName, JSONObject params) {
        this(eventName, params, System.currentTimeMillis() / 1000);
    }

    public ActionEvent(String eventName, JSONObject params, long timestamp) {
        this.eventName = eventName;
        this.params = params;
        this.timestamp = timestamp;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getEventName() {
        return eventName;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
