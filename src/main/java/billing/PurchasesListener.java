/*
 * Forwards billing purchase updates to Flutter. It turns the result and the purchase list into a
 * map and invokes a fixed method name on the channel.
 */
package billing;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/** A purchases updated listener to define the behavior when purchases are updated. */
public class PurchasesListener implements PurchasesUpdatedListener {
    private final MethodChannel channel;

    public PurchasesListener(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
        Map<String, Object> updateData = new HashMap<>();
        updateData.put("billingResult", Translator.fromBillingResult(billingResult));
        // The response code is sent as a plain integer entry next to the converted billing result.
        updateData.put("responseCode", billingResult.getResponseCode());
        // A null purchase list, which the listener allows, is passed to the translator as it is.
        updateData.put("purchasesList", Translator.fromPurchasesList(purchasesList));
        // This method name string must exactly match the handler name on the Dart side.
        channel.invokeMethod("PurchasesUpdatedListener#onPurchasesUpdated(int, List<Purchase>)", updateData);
    }
}
