/*
 * Stand-in for the CSJ SDK's entry, TTAdSdk: init, then the ad manager. Not packed into the
 * extension's jar; the SDK provides the real class.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * The config is ignored here, while the real SDK's init reads the app id and other settings from
 * it.
 */
public class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
