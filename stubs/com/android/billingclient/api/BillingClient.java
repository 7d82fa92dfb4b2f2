// Stands in for the Play Billing library's BillingClient: it connects later on the main thread, as
// the real one does; in the billing flow the user does not pay unless test code sets testUserPays.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static boolean testUserPays;
    private static final BillingResult OK_RESULT = new BillingResult(BillingResponseCode.OK, "");
    private PurchasesUpdatedListener listener;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder enablePendingPurchases() { return this; }
        public Builder setListener(PurchasesUpdatedListener l) { client.listener = l; return this; }
        public BillingClient build() { return client; }
    }

    public void startConnection(BillingClientStateListener l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onBillingSetupFinished(OK_RESULT));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> paid = testUserPays ? List.of(purchase(activity, params.getSku())) : null;
        // As from the real purchase screen, the outcome comes on the main thread after this returns.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(paid != null ? OK_RESULT
                : new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), paid));
        return OK_RESULT;
    }

    private static Purchase purchase(Activity activity, String sku) {
        try {
            return new Purchase(new JSONObject(Map.of("orderId", "GPA." + UUID.randomUUID(),
                    "packageName", activity.getPackageName(), "productId", sku,
                    "purchaseTime", System.currentTimeMillis(), "purchaseToken", UUID.randomUUID().toString(),
                    "purchaseState", 1, "acknowledged", false)).toString(), "unsigned");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
