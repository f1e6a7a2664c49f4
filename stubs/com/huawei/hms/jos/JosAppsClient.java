/*
 * Stand-in for the HMS SDK's JosAppsClient. Not packed into the extension's jar; the SDK provides
 * the real class.
 */
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
    /**
     * Only logs here, while the real init sets up the game service for the app.
     */
    public void init() {
        Log.d("JosAppsClient", "init");
    }
}
