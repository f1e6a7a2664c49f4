/*
 * Stand-in for the GDT SDK's UnifiedInterstitialMediaListener, for the video of a video
 * interstitial. Not packed into the extension's jar; the SDK provides the real interface.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onVideoPageOpen();

    void onVideoPageClose();
}
