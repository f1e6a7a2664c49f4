/*
 * Stand-in for the GDT SDK's SplashAD: fetches a splash and shows a plain solid placeholder in the
 * given container, which ends by itself after a few seconds. Not packed into the extension's jar;
 * the SDK provides the real class.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.mellero.anes.standin.AdStandIn;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Never calls onADLoaded or onADTick, which the SDK uses to report the load and the countdown.
     */
    public void fetchAndShowIn(ViewGroup container) {
        AdStandIn.load(() -> {
            container.addView(AdStandIn.placeholder(activity));
            listener.onADPresent();
            listener.onADExposure();
            AdStandIn.post(AdStandIn.SPLASH_MILLIS, listener::onADDismissed);
        }, message -> listener.onNoAD(new AdError(message)));
    }
}
