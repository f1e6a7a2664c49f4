/*
 * Stand-in for the GDT SDK's UnifiedInterstitialAD: an image interstitial (never a video one),
 * shown as a dialog with a plain solid placeholder; the user closing the dialog closes the ad. Not
 * packed into the extension's jar; the SDK provides the real class.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.mellero.anes.standin.AdStandIn;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK applies it to video ads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /** Only a video interstitial (pattern type 2) reports to a media listener. */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    /**
     * Always 1 here; the SDK reports the loaded ad's pattern type, 2 for a video.
     */
    public int getAdPatternType() {
        return 1;
    }

    public void loadAD() {
        AdStandIn.load(listener::onADReceive, message -> listener.onNoAD(new AdError(message)));
    }

    public void showAsPopupWindow() {
        AdStandIn.showDialog(activity, AdStandIn.placeholder(activity), listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
    }
}
