/*
 * Loads and shows one rewarded video through the shared loader, reporting to CSJInstance and
 * forwarding playback events to the extension as "Video" events. It joins the loaded list only
 * once the video is cached, not when the ad object arrives. Closing it starts another load on the
 * same slot.
 */
package com.mellero.anes.papoads.csj;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mellero.anes.papoads.PapoAdsContext;
import com.mellero.anes.papoads.PapoAdsExtension;

public class CSJRewardedVideo implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static final String TAG = "CSJRewardedVideo";
    private AdSlot adSlot;

    private TTRewardVideoAd ad;

    public CSJRewardedVideo(String adUnitID) {
        // The orientation at construction is fixed into the slot and reused by every reload.
        int orientation = PapoAdsContext.activity.getResources().getConfiguration().orientation;
        adSlot = new AdSlot.Builder()
                .setCodeId(adUnitID) //广告代码位ID
                .setAdCount(1) //请求广告条数为1
                .setSupportDeepLink(true)
                .setOrientation(orientation) //设置横竖屏
                .build();
        this.loadAd();
    }

    private void loadAd() {
        CSJInstance.getInstance().adNative.loadRewardVideoAd(adSlot, this);
    }

    /**
     * Playback starts on the UI thread; the Show, Reward and Closed events come from the callbacks
     * below.
     */
    public void show() {
        PapoAdsContext.activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                ad.showRewardVideoAd(PapoAdsContext.activity);
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        Log.d("CSJ", "failed to load video cod=" + code +",msg=" + message);
        CSJInstance.getInstance().onRewardedVideoFailed(this);
    }

    public void reload() {
        this.loadAd();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        Log.d("CSJ", "video loaded");
        this.ad = ttRewardVideoAd;
        this.ad.setRewardAdInteractionListener(this);
    }

    @Override
    public void onRewardVideoCached() {
        CSJInstance.getInstance().onRewardedVideoLoaded(this);
    }


    @Override
    public void onAdShow() {
        PapoAdsExtension.context.callAs("Video","Show");
    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        PapoAdsExtension.context.callAs("Video","Closed");
        // The new load puts this object back in the loaded list once its video is cached.
        this.loadAd();
    }

    @Override
    public void onVideoComplete() {
        // The reward is reported when playback completes; onRewardVerify does nothing.
        PapoAdsExtension.context.callAs("Video","Reward");
    }

    @Override
    public void onVideoError() {

    }
    @Override
    public void onRewardVerify(boolean b, int i, String s) {

    }
    @Override
    public void onSkippedVideo() {

    }


}
