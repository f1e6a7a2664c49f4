/*
 * Stand-in for the CSJ SDK's TTSplashAd: its view is a plain solid placeholder, and once that view
 * is taken to be shown the splash ends by itself after a few seconds. Not packed into the
 * extension's jar; the SDK provides the real class.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.mellero.anes.standin.AdStandIn;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing here ever calls onAdSkip or onAdClicked, while the real SDK calls them when the user
     * skips or taps the splash.
     */
    public View getSplashView() {
        View view = AdStandIn.placeholder(context);
        AdStandIn.post(0, () -> listener.onAdShow(view, 0));
        AdStandIn.post(AdStandIn.SPLASH_MILLIS, listener::onAdTimeOver);
        return view;
    }
}
