/*
 * Runs the app as a scripted session under Robolectric, with an HTTP server at the manifest's
 * REPORT_URL receiving its reports. Each input line becomes one method-channel call. Afterwards
 * the main looper is drained, any started screen is answered, the reply or "none" is printed and a
 * report send is awaited, so all output of a line appears before the next is read. New
 * ActionTracking log lines are printed after each looper drain.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import action.core.ActionManager;
import adserver.AdServer;
import com.pictureutil.cartoon.cartoon.MainActivity;
import com.pictureutil.cartoon.cartoon.permission.PermissionsActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import util.ReportScheduler;

/**
 * The start: Android (Robolectric) has created App; this launches MainActivity, plays the Dart side
 * from standard input (lines "method [argument]"), answers the screens the app starts for a result as
 * Android would, then sends the app to the background, brings it back once and stops it. Its name
 * keeps surefire from running it as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        // Prints logs already written, such as those from the application's creation, before the
        // activity exists.
        printLogs();
        String url = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                "com.comicchange.effectandroid", PackageManager.GET_META_DATA).metaData.getString("REPORT_URL");
        // Uses the app's own key, so the app's signed reports are accepted.
        AdServer server = AdServer.start(url, ActionManager.getInstance().getAppKey());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.onSend = (channel, call) -> System.out.println("  to Dart on " + channel + ": " + call.method + " " + call.arguments);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so scripts can hold comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split(" ", 2);
            // Splits at the first space only: "channel_cartoon_baidu_sdk_pay 30" gives the Integer
            // 30, "x -5" gives -5, "x 1.5" the text "1.5", and a bare method name null.
            Object argument = parts.length < 2 ? null : parts[1].matches("-?\\d+") ? (Object) Integer.valueOf(parts[1]) : parts[1];
            System.out.println("Dart calls " + line);
            // An array so the callback can set it; a reply that comes after this line is handled
            // counts as none here.
            boolean[] replied = {false};
            dart.call("com.pictureutil.cartoon.method_channel", new MethodCall(parts[0], argument), result -> {
                replied[0] = true;
                System.out.println("  reply: " + result);
            });
            idle();
            answerStartedScreens(activity);
            if (!replied[0]) System.out.println("  reply: none");
            // Waits for a send after every line, so reported events print beside the call that
            // queued them.
            ReportScheduler.sendNow().get();
        }
        System.out.println("app goes to the background");
        controller.pause().stop();
        System.out.println("app comes back (second launch)");
        controller.restart().resume();
        idle();
        System.out.println("app stops");
        controller.pause().stop().destroy();
        ReportScheduler.sendNow().get();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        printLogs();
    }

    /**
     * How many ActionTracking lines are already printed; ShadowLog returns the whole list each
     * time.
     */
    private static int logsShown;

    private static void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ActionTracking");
        for (; logsShown < logs.size(); logsShown++) System.out.println("  log: " + logs.get(logsShown).msg);
    }

    private static void answerStartedScreens(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Both queues are read first and cleared at the end, so a screen started during this line
        // is not answered again later.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent started = shadow.getNextStartedActivity();
        if (started != null && started.getComponent() != null
                && started.getComponent().getClassName().equals(PermissionsActivity.class.getName())) {
            ActivityController<PermissionsActivity> screen = Robolectric.buildActivity(PermissionsActivity.class, started).setup();
            ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            System.out.println("  host: permission dialog answered granted");
            screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            screen.pause().stop().destroy();
        } else if (forResult != null) {
            System.out.println("  host: " + forResult.intent.getAction() + " comes back canceled (no account on this machine)");
            shadow.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        }
        shadow.clearNextStartedActivities();
        idle();
    }
}
