/*
 * Stand-in for the HMS IAP SDK's ConsumeOwnedPurchaseReq. Not packed into the extension's jar; the
 * SDK provides the real class.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
