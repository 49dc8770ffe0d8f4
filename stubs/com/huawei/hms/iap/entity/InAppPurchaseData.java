// Stands in for Huawei HMS's InAppPurchaseData: a purchase's JSON as the store signs it, read by name.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This reads only the fields below from the purchase JSON; HMS's class also exposes others, such
 * as the application id, package name and subscription id.
 */
public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        json = new JSONObject(data);
    }

    public String getProductId() { return json.optString("productId", null); }
    public String getOrderID() { return json.optString("orderId", null); }
    public String getLastOrderId() { return json.optString("lastOrderId", null); }
    public long getPrice() { return json.optLong("price"); }
    public int getPurchaseState() { return json.optInt("purchaseState", -1); }
    public int getKind() { return json.optInt("kind"); }
    public String getProductName() { return json.optString("productName", null); }
    public boolean isAutoRenewing() { return json.optBoolean("autoRenewing"); }
    public long getExpirationDate() { return json.optLong("expirationDate"); }
    public long getOriPurchaseTime() { return json.optLong("oriPurchaseTime"); }
    public int getExpirationIntent() { return json.optInt("expirationIntent"); }
    public int getTrialFlag() { return json.optInt("trialFlag"); }
    public String getPurchaseToken() { return json.optString("purchaseToken", null); }
    public String getCountry() { return json.optString("country", null); }
    public String getDeveloperPayload() { return json.optString("developerPayload", null); }

    @Override
    public String toString() {
        return json.toString();
    }
}
