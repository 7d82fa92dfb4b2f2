/*
 * Sends the queued events to the manifest's REPORT_URL every 5 seconds, or at once through
 * sendNow, all on one background thread. Failed events go back to the queue.
 */
package util;

import action.core.ActionEvent;
import action.core.ActionManager;
import android.content.Context;
import android.content.pm.PackageManager;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import report.EventQueue;

public class ReportScheduler {
    /**
     * Read from REPORT_URL in start and used by every send. It is volatile so the report thread
     * sees what start wrote.
     */
    private static volatile String url;
    private static volatile ScheduledExecutorService executor;

    /**
     * Must run before sendNow, since executor is created only here. A second call shuts down the
     * old executor, which cancels its periodic send, so only one schedule runs at a time.
     */
    public static synchronized void start(Context context) {
        try {
            url = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("REPORT_URL");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("REPORT_URL not readable: " + e.getMessage());
        }
        if (executor != null) {
            executor.shutdown();
        }
        // A daemon thread, so reporting alone does not keep the process alive.
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ReportScheduler");
            t.setDaemon(true);
            return t;
        });
        // The first send comes after 5 s, and each later one 5 s after the previous send ends. A
        // slow upload therefore never overlaps the next.
        executor.scheduleWithFixedDelay(ReportScheduler::send, 5, 5, TimeUnit.SECONDS);
    }

    public static Future<?> sendNow() {
        // Runs on the same single thread as the periodic sends, so the two never upload
        // concurrently.
        return executor.submit(ReportScheduler::send);
    }

    private static void send() {
        ActionManager manager = ActionManager.getInstance();
        // While sending is off, as the tests arrange, events simply wait in the queue.
        if (!manager.isSendEnabled() || EventQueue.size() == 0) {
            return;
        }
        // takeAll empties the queue in one locked step, so events added during this send wait for
        // the next one.
        List<ActionEvent> events = EventQueue.takeAll();
        try {
            JSONArray list = new JSONArray();
            for (ActionEvent e : events) {
                list.put(new JSONObject().put("name", e.getEventName())
                        .put("params", e.getParams()).put("timestamp", e.getTimestamp()));
            }
            // The body is {"app_id", "oaid", "events": [{"name", "params", "timestamp"}]}, turned
            // into UTF-8 bytes once.
            byte[] body = new JSONObject().put("app_id", manager.getAppId()).put("oaid", manager.oaid)
                    .put("events", list).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10_000);
            c.setReadTimeout(10_000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The signature covers exactly these bytes, so the body must not change after this
            // line.
            c.setRequestProperty("X-Signature", CryptoUtils.sign(manager.getSecretKey(), body));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            int code = c.getResponseCode();
            c.disconnect();
            // Any code other than 200, including other 2xx codes, counts as a failure and keeps
            // the batch.
            if (code != 200) {
                throw new IOException("ad server answered " + code);
            }
        } catch (Exception e) {
            // The batch goes back ahead of any events added during the attempt, so the original
            // order is kept for the next send.
            EventQueue.putBack(events);
            Logger.warn("report failed, " + events.size() + " events kept: " + e.getMessage());
        }
    }
}
