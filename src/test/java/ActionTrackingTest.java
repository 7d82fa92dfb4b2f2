/*
 * Drives MainActivity through Robolectric lifecycles and checks which events ActionManager queues
 * in EventQueue. Each launch turns sending off so events stay queued, and each test reads them
 * with takeAll and compares their names in order. Consent and the phone-state grant come either
 * from Prefs directly or from ActionManager's own calls. After every test, AppTestBase puts the
 * singleton and the queue back to their fresh state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.pictureutil.cartoon.cartoon.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import action.core.ActionEvent;
import action.core.ActionManager;
import report.EventQueue;
import util.Prefs;

/** Action tracking driven by the app's lifecycle. */
public class ActionTrackingTest extends AppTestBase {
    /**
     * Taken when JUnit builds the test instance. After a reset() inside a test this field is
     * stale, which is why the init test fetches the manager again.
     */
    private final ActionManager am = ActionManager.getInstance();
    private final Context c = am.getContext();

    /**
     * setup() runs create, start, resume and visible, so the activity goes through a full launch.
     */
    private ActivityController<MainActivity> launch() {
        am.setSendEnabled(false);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Writes consent and grant straight into prefs, bypassing the replay path that the consent
     * test covers.
     */
    private void consented() {
        Prefs.setPrivacyStatus(c, 1);
        Prefs.setPermissionStatus(c, 1);
    }

    /**
     * Produces text such as "[START_APP, APP_DURATION]"; comparing this string checks both the
     * names and their order.
     */
    private static String names(List<ActionEvent> events) {
        return events.stream().map(ActionEvent::getEventName).toList().toString();
    }

    @Test
    public void launchBeforeConsentIsOnlyKept() {
        launch();
        assertEquals(0, EventQueue.size());
        // The launch time is still stored, and pending state 1 marks a launch waiting for consent.
        assertTrue(Prefs.getLastResumeTime(c) > 0);
        assertEquals(1, Prefs.getPendingActivateState(c));
    }

    @Test
    public void consentAndGrantInEitherOrderReplayTheLaunchOnce() {
        Runnable consent = () -> am.setPrivacyStatus(1);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        Runnable grant = () -> am.onRequestPermissionsResult(1, new String[0], new int[] {0});
        for (Runnable[] order : new Runnable[][] {{consent, grant}, {grant, consent}}) {
            // Clears stored state so that each order starts from the same empty prefs.
            c.getSharedPreferences("action_prefs", 0).edit().clear().commit();
            ActivityController<MainActivity> app = launch();
            long launch = Prefs.getLastResumeTime(c);
            // An empty results array must not count as a grant.
            am.onRequestPermissionsResult(1, new String[0], new int[0]); // no results: no grant
            order[0].run();
            // Either condition alone reports nothing.
            assertEquals(0, EventQueue.size());
            order[1].run();
            List<ActionEvent> events = EventQueue.takeAll();
            assertEquals("[ACTIVATE_APP, START_APP]", names(events));
            // Both events carry the original launch time in seconds (launch / 1000), not the time
            // consent arrived.
            assertTrue(events.stream().allMatch(e -> e.getTimestamp() == launch / 1000));
            // Consenting a second time must not replay the launch again.
            consent.run();
            assertEquals(0, EventQueue.size());
            // Closes the activity so the next pass launches with no activity started.
            app.pause().stop().destroy();
        }
    }

    @Test
    public void laterLaunchReportsStartAndLastSession() throws Exception {
        consented();
        ActivityController<MainActivity> first = launch();
        EventQueue.takeAll();
        // Suppose the launch was stored at 1,000,000 ms: start becomes 939,000. A pause at
        // 1,000,050 then gives (1,000,050 − 939,000) / 1000 = 61 s.
        long start = Prefs.getPreLastResumeTime(c) - 61_000; // a 61 s session
        Prefs.setStartTime(c, start);
        // Closing the activity records the pause time that the duration is measured up to.
        first.pause().stop().destroy();
        launch();
        List<ActionEvent> events = EventQueue.takeAll();
        assertEquals("[START_APP, APP_DURATION]", names(events));
        JSONObject duration = events.get(1).getParams();
        assertEquals((Prefs.getPauseTime(c) - start) / 1000, duration.getLong("duration_time"));
        assertEquals(start / 1000, duration.getLong("start_app_time"));
    }

    @Test
    public void retainOnlyOnTheDayAfterActivation() {
        consented();
        Prefs.setPauseTime(c, System.currentTimeMillis()); // recent: no new activation
        // Activated two days ago gives no retain event; activated yesterday gives one; a second
        // relaunch after yesterday's activation must not report it again.
        int[] daysAgo = {2, 1, 1};
        boolean[] retained = {false, true, false};
        for (int i = 0; i < daysAgo.length; i++) {
            Calendar activated = Calendar.getInstance();
            activated.add(Calendar.DATE, -daysAgo[i]);
            Prefs.setActivateTime(c, activated.getTimeInMillis());
            ActivityController<MainActivity> app = launch();
            assertEquals(retained[i], names(EventQueue.takeAll()).contains("APP_RETAIN_1DAY"));
            app.pause().stop().destroy();
        }
    }

    @Test
    public void eachInitFailureReachesTheCallback() throws Exception {
        // Resets first so init starts from an uninitialized manager; the am field still points at
        // the old instance.
        reset();
        List<String> messages = new ArrayList<>();
        BaiduAction.b callback = new BaiduAction.b() {
            public void a() { messages.add("ok"); }
            public void a(String msg) { messages.add(msg); }
        };
        ActionManager manager = ActionManager.getInstance();
        // An empty app key is the first failure.
        manager.init(c, 0L, "", callback);
        manager.init(c, 0L, "key", callback); // not from Application.onCreate
        // The manifest now declares INTERNET without READ_PHONE_STATE, which PermissionUtils
        // rejects.
        shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName())
                .requestedPermissions = new String[] {Manifest.permission.INTERNET};
        manager.init(c, 0L, "key", callback);
        // Three messages and no "ok": each init call reaches a(String) exactly once.
        assertEquals(3, messages.size());
        assertTrue(messages.get(0).contains("appKey"));
        assertTrue(messages.get(1).contains("onCreate"));
        assertTrue(messages.get(2).contains("AndroidManifest.xml"));
    }
}
