/*
 * Checks the path of events from BaiduAction.logAction through EventQueue to an HTTP server at the
 * manifest's REPORT_URL, judged by the lines the server prints to System.out, which setUp swaps
 * for a buffer and tearDown restores. ReportScheduler.sendNow gives a future, and get blocks until
 * that send has finished, so each check reads settled output and queue size.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import action.core.ActionManager;
import adserver.AdServer;
import com.baidu.mobads.action.BaiduAction;
import com.pictureutil.cartoon.cartoon.MainActivity;
import report.EventQueue;
import util.Prefs;
import util.ReportScheduler;

/** Reporting: queued events reach the ad server stand-in signed; failed sends keep them queued. */
public class ReportingTest extends AppTestBase {
    /**
     * The key the server checks signatures with; the app's reports are expected to pass under it.
     */
    private static final String KEY = "YOUR_ACTION_APP_KEY";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private final Context app = RuntimeEnvironment.getApplication();
    private String url;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("REPORT_URL");
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        if (server != null) {
            server.stop();
        }
    }

    private String sendNow() throws Exception {
        ReportScheduler.sendNow().get();
        return out.toString();
    }

    // Stops sending and waits out a send in progress, so EventQueue holds still.
    private int waiting() throws Exception {
        ActionManager.getInstance().setSendEnabled(false);
        ReportScheduler.sendNow().get();
        return EventQueue.size();
    }

    @Test
    public void queuedEventsReachServerWhenAppIsVisible() throws Exception {
        server = AdServer.start(url, KEY);
        BaiduAction.logAction("REGISTER", new JSONObject().put("way", "google"));
        // A visible MainActivity is expected to mark the foreground as reported; "app 0" is the
        // app_id the server prints.
        Robolectric.buildActivity(MainActivity.class).setup();
        String printed = sendNow();
        assertTrue(printed, printed.contains("report of app 0"));
        assertTrue(printed, printed.contains("received REGISTER {\"way\":\"google\"} at"));
        assertTrue(Prefs.isForegroundReported(app));
        // 0 left after the send shows the accepted events were taken off the queue.
        assertEquals(0, waiting());
    }

    @Test
    public void sendDisabledKeepsEventsWaiting() throws Exception {
        server = AdServer.start(url, KEY);
        ActionManager.getInstance().setSendEnabled(false);
        BaiduAction.logAction("PURCHASE", null);
        // No "ad server" line means the server received no report while sending was off.
        assertFalse(sendNow().contains("ad server"));
        assertEquals(1, EventQueue.size());
        ActionManager.getInstance().setSendEnabled(true);
        assertTrue(sendNow().contains("received PURCHASE null at"));
    }

    @Test
    public void serverDownKeepsEventsUntilBack() throws Exception {
        // Starting and stopping at once leaves nothing listening at the URL, so the first send
        // fails.
        AdServer.start(url, KEY).stop();
        BaiduAction.logAction("A", null);
        BaiduAction.logAction("B", null);
        sendNow();
        assertEquals(2, waiting());
        server = AdServer.start(url, KEY);
        // waiting turned sending off, so it is turned back on before the retry.
        ActionManager.getInstance().setSendEnabled(true);
        String printed = sendNow();
        // A printed before B shows the retry keeps the order events were logged in.
        assertTrue(printed, printed.indexOf("received A") >= 0
                && printed.indexOf("received A") < printed.indexOf("received B"));
        assertEquals(0, waiting());
    }

    @Test
    public void wrongSignatureIsRefusedAndEventsKept() throws Exception {
        // Signing with a different key gives a different HMAC, so the server answers 403.
        server = AdServer.start(url, "another key");
        BaiduAction.logAction("REGISTER", null);
        String printed = sendNow();
        assertTrue(printed, printed.contains("wrong signature"));
        assertFalse(printed.contains("received"));
        assertEquals(1, waiting());
    }
}
