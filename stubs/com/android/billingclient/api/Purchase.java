// Stands in for the Play Billing library's Purchase: its values are read from the original JSON.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        json = new JSONObject(originalJson);
    }

    public String getOrderId() { return json.optString("orderId"); }
    public String getPackageName() { return json.optString("packageName"); }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public String getSignature() { return signature; }
    public List<String> getProducts() { return List.of(json.optString("productId")); }
    /**
     * Raw value, 0 when absent; the library maps a raw 4 to PENDING (2), all else to PURCHASED
     * (1).
     */
    public int getPurchaseState() { return json.optInt("purchaseState"); }
    public boolean isAcknowledged() { return json.optBoolean("acknowledged"); }
    public String getOriginalJson() { return originalJson; }
}
