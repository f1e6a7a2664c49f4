/*
 * Stand-in for the CSJ SDK's TTAdManager, which makes the ad loaders. Not packed into the
 * extension's jar; the SDK provides the real class.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
