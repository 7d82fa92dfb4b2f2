/*
 * Turns billing results and purchases into the maps and lists that are sent to Dart.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Translator {
    /**
     * Copies only the response code and debug message into a new map, so Dart sees exactly these
     * two keys for any BillingResult.
     */
    static Map<String, Object> fromBillingResult(BillingResult result) {
        Map<String, Object> info = new HashMap<>();
        info.put("responseCode", result.getResponseCode());
        info.put("debugMessage", result.getDebugMessage());
        return info;
    }

    /**
     * A null list gives an empty list rather than null. Otherwise each purchase becomes one map
     * with nine keys, kept in the input's order. "products" holds the purchase's list of product
     * ids, and purchaseTime is in milliseconds since the epoch.
     */
    static List<Map<String, Object>> fromPurchasesList(List<Purchase> purchases) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (purchases == null) {
            return list;
        }
        for (Purchase purchase : purchases) {
            Map<String, Object> info = new HashMap<>();
            info.put("orderId", purchase.getOrderId());
            info.put("packageName", purchase.getPackageName());
            info.put("purchaseTime", purchase.getPurchaseTime());
            info.put("purchaseToken", purchase.getPurchaseToken());
            info.put("signature", purchase.getSignature());
            info.put("products", purchase.getProducts());
            info.put("purchaseState", purchase.getPurchaseState());
            info.put("isAcknowledged", purchase.isAcknowledged());
            info.put("originalJson", purchase.getOriginalJson());
            list.add(info);
        }
        return list;
    }
}
