/*
 * Calls the app's method channel on a Robolectric MainActivity as Dart would and checks each reply
 * with its side effects: saved preferences, queued report events, started screens and activity
 * results routed back. Replies arrive through a callback that appends to a list, so a call
 * answered late shows up only after the looper runs or a result comes back.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import action.core.ActionEvent;
import action.core.ActionManager;
import com.pictureutil.cartoon.cartoon.MainActivity;
import com.pictureutil.cartoon.cartoon.permission.PermissionsActivity;
import io.flutter.plugin.common.MethodCall;
import report.EventQueue;
import util.Prefs;

public class ChannelTest extends AppTestBase {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity and reply list.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<Object> replies = new ArrayList<>();

    private void call(String method, Object argument) {
        call(method, argument, replies);
    }

    private void call(String method, Object argument, List<Object> answers) {
        activity.getFlutterEngine().getDartExecutor().call("com.pictureutil.cartoon.method_channel",
                new MethodCall(method, argument), answers::add);
    }

    @Test
    public void initAppAgreesAndAnswersDeviceInfo() throws Exception {
        call("channel_cartoon_init_app", null);
        JSONObject info = new JSONObject((String) replies.get(0));
        assertEquals("2.0.0", info.getString("versionName"));
        assertEquals(200, info.getInt("versionCode"));
        assertEquals("googleplay", info.getString("channel"));
        // init_app is expected to record privacy consent too, as status 1.
        assertEquals(1, Prefs.getPrivacyStatus(activity));
    }

    @Test
    public void adEventsAreQueued() throws Exception {
        // With sending off, the events stay in EventQueue for takeAll to read in order.
        ActionManager.getInstance().setSendEnabled(false);
        call("channel_cartoon_baidu_sdk_register", null);
        call("channel_cartoon_baidu_sdk_pay", 30);
        assertEquals(List.of(true, true), replies);
        List<ActionEvent> events = EventQueue.takeAll();
        assertEquals("REGISTER", events.get(0).getEventName());
        assertEquals("PURCHASE", events.get(1).getEventName());
        // The pay argument 30 is expected unchanged as purchase_money.
        assertEquals(30, events.get(1).getParams().get("purchase_money"));
    }

    @Test
    public void permissionScreenHandsOnTheAnswer() {
        call("channel_cartoon_permission", null);
        assertEquals(List.of(true), replies);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
        // Grant result 0 is PackageManager.PERMISSION_GRANTED; the screen is expected to save
        // permission status 1 and finish.
        screen.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        assertEquals(1, Prefs.getPermissionStatus(activity));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void canceledGoogleLoginAnswersEmptyText() {
        call("channel_cartoon_google_login", null);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A canceled sign-in is answered with an empty string.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(""), replies);
    }

    @Test
    public void lateAnswersGoToTheirOwnCalls() {
        List<Object> login = new ArrayList<>(), pay = new ArrayList<>();
        call("channel_cartoon_google_login", null, login);
        call("channel_cartoon_google_pay", "{\"productId\":\"vip_month\"}", pay);
        call("channel_cartoon_baidu_sdk_register", null);
        // Register replies at once, pay only after the looper runs, login only when the sign-in
        // result arrives; each answer must land in the list of its own call.
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(true), replies);
        assertEquals(List.of("0"), pay);
        assertEquals(List.of(""), login);
    }
}
