/*
 * Stand-in for the HMS IAP SDK's PurchaseIntentResult: the pay screen as its status's resolution.
 * Not packed into the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
