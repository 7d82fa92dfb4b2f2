/*
 * Events waiting to be reported; shared by the app's threads and ReportScheduler's.
 */
package report;

import action.core.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class EventQueue {
    private static final List<ActionEvent> events = new ArrayList<>();

    public static synchronized void add(ActionEvent event) {
        events.add(event);
    }

    public static synchronized List<ActionEvent> takeAll() {
        List<ActionEvent> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    // Failed events go back in front of those added meanwhile, in their order.
    public static synchronized void putBack(List<ActionEvent> failed) {
        events.addAll(0, failed);
    }

    public static synchronized int size() {
        return events.size();
    }
}
