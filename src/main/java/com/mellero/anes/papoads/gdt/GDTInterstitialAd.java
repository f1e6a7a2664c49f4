/*
 * Wraps one unified interstitial ad that loads itself on construction and reports its state both
 * to the shared instance's lists and, as text events, through callAs. A successful load puts it in
 * the loaded list and a failed one in the failed list, and closing it starts a new load, so the
 * same object is reused for later shows.
 */
package com.mellero.anes.papoads.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.mellero.anes.papoads.PapoAdsContext;
import com.mellero.anes.papoads.PapoAdsExtension;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class GDTInterstitialAd implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    private UnifiedInterstitialAD ad;
    private int state;

    public GDTInterstitialAd(String posId) {
        Log.d("GDT", "cache interstitial " + posId);
        // An empty position id leaves ad null, so reload, show and destroy must not be called on
        // such an object.
        if (TextUtils.isEmpty(posId)) return;
        ad = new UnifiedInterstitialAD(PapoAdsContext.activity, GDTInstance.getInstance().appId, posId, this);
        setVideoOption();
        ad.loadAD();
    }

    public void destroy() {
        ad.destroy();
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption videoOption = builder.setAutoPlayMuted(true).setAutoPlayPolicy(0).build();

        ad.setVideoOption(videoOption);
        ad.setVideoPlayPolicy(1);
    }

    /**
     * The video options are applied again before every later load, the same as at construction.
     */
    public void reload() {
        setVideoOption();
        ad.loadAD();
    }

    public void show() {
        // The popup is shown from the UI thread, whichever thread show is called on.
        PapoAdsContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.showAsPopupWindow();
            }
        });
    }

    @Override
    public void onADReceive() {

        // pattern type 2 is a video ad
        if (ad.getAdPatternType() == 2)
            this.ad.setMediaListener(this);
        // Adding the ad to the loaded list here is what makes isInterstitialReady report true for
        // it.
        GDTInstance.getInstance().onInterstitialLoaded(this);
        PapoAdsExtension.context.callAs("Interstitial", "Loaded");
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        PapoAdsExtension.context.callAs("Interstitial", "Error " + adError.getErrorMsg());
        // The failed ad is retried only when isInterstitialReady is next called.
        GDTInstance.getInstance().onInterstitialFailed(this);
    }

    @Override
    public void onADOpened() {
        PapoAdsExtension.context.callAs("Interstitial", "Show");
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        // Loading starts before Closed is sent, and a successful load adds this ad back to the
        // loaded list.
        reload();


        PapoAdsExtension.context.callAs("Interstitial", "Closed");
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(AdError adError) {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }
}
