/*
 * Stand-in for the HMS SDK's JosApps. Not packed into the extension's jar; the SDK provides the
 * real class.
 */
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity, Object signInAccount) {
        return new JosAppsClient();
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
