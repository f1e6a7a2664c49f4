/*
 * Stand-in for the HMS IAP SDK's OwnedPurchasesResult: owned purchases' data and their signatures,
 * by the same index. Not packed into the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * The real result also carries a continuation token for the next page, which this one lacks.
 */
public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
