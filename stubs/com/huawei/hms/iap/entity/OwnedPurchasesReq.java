/*
 * Stand-in for the HMS IAP SDK's OwnedPurchasesReq. Not packed into the extension's jar; the SDK
 * provides the real class.
 */
package com.huawei.hms.iap.entity;

/**
 * No continuation token here, unlike the real request, which takes one to ask for the next page.
 */
public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
