/*
 * Stand-in for the Huawei SDK's analytics: logs each buoy event (tag "HiAnalytics"). Not packed
 * into the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

public class HiAnalyticsUtil {
    private static final HiAnalyticsUtil INSTANCE = new HiAnalyticsUtil();

    public static HiAnalyticsUtil getInstance() {
        return INSTANCE;
    }

    public void onBuoyEvent(Context context, String key, String value) {
        Log.i("HiAnalytics", "onBuoyEvent " + key + "=" + value);
    }
}
