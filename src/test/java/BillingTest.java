/*
 * Sends the google pay call through the app's method channel on a Robolectric MainActivity and
 * checks two outputs: the direct reply, and the purchase update the app forwards to Dart on the
 * in-app-purchase channel. BillingClient posts its connection and the purchase outcome to the main
 * looper, so pay drains that looper before update reads the captured lists. testUserPays picks a
 * paid outcome over a canceled one.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.pictureutil.cartoon.cartoon.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/** Google pay as Dart calls it: the pay answer and the purchase update sent to Dart. */
@SuppressWarnings("unchecked")
public class BillingTest extends AppTestBase {
    /**
     * Every call the app sends toward Dart; the onSend hook also asserts its channel.
     */
    private final List<MethodCall> toDart = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    private Activity pay(Object argument) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.onSend = (channel, call) -> {
            assertEquals("io.flutter.plugins.inapppurchase", channel);
            toDart.add(call);
        };
        dart.call("com.pictureutil.cartoon.method_channel",
                new MethodCall("channel_cartoon_google_pay", argument), answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Expects the reply "0" first and exactly one forwarded update, then checks the code twice, at
     * top level and inside billingResult: 1 (USER_CANCELED) when the user cancels, 0 (OK) when
     * paid.
     */
    private Map<String, Object> update(int code) {
        assertEquals(List.of("0"), answers);
        assertEquals(1, toDart.size());
        assertEquals("PurchasesUpdatedListener#onPurchasesUpdated(int, List<Purchase>)", toDart.get(0).method);
        Map<String, Object> update = (Map<String, Object>) toDart.get(0).arguments;
        assertEquals(code, update.get("responseCode"));
        assertEquals(code, ((Map<String, Object>) update.get("billingResult")).get("responseCode"));
        return update;
    }

    @Test
    public void payAnswersZeroAndUserCancels() {
        pay("{\"productId\":\"vip_month\"}");
        assertEquals(List.of(), update(1).get("purchasesList"));
    }

    @Test
    public void payWithoutArgumentGetsNoAnswer() {
        // With no argument nothing is expected at all: no reply and no billing flow.
        pay(null);
        assertEquals(List.of(), answers);
        assertEquals(List.of(), toDart);
    }

    @Test
    public void paidPurchaseReachesDart() {
        BillingClient.testUserPays = true;
        Activity activity;
        try {
            activity = pay("{\"productId\":\"vip_month\"}");
        } finally {
            BillingClient.testUserPays = false;
        }
        List<Map<String, Object>> purchases = (List<Map<String, Object>>) update(0).get("purchasesList");
        assertEquals(1, purchases.size());
        Map<String, Object> purchase = purchases.get(0);
        assertEquals(List.of("vip_month"), purchase.get("products"));
        assertEquals(activity.getPackageName(), purchase.get("packageName"));
        assertEquals(1, purchase.get("purchaseState"));
        assertEquals(false, purchase.get("isAcknowledged"));
    }
}
