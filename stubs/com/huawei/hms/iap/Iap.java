/*
 * Stand-in for the HMS IAP SDK's Iap. Not packed into the extension's jar; the SDK provides the
 * real class.
 */
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
