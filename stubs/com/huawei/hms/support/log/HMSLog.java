/*
 * Stand-in for the Huawei SDK's HMSLog: passes to android.util.Log. Not packed into the
 * extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
