/*
 * Stand-in for the HMS IAP SDK's InAppPurchaseData: a purchase's JSON data, with the fields that
 * its getters name ("productId", "purchaseToken", "purchaseState", "purchaseType"). Not packed
 * into the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    private final int purchaseType;

    /** Bad JSON, or a field missing, throws JSONException. */
    public InAppPurchaseData(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        productId = data.getString("productId");
        purchaseToken = data.getString("purchaseToken");
        purchaseState = data.getInt("purchaseState");
        purchaseType = data.getInt("purchaseType");
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getPurchaseType() {
        return purchaseType;
    }
}
