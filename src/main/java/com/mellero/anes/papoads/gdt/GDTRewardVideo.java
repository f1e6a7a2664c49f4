/*
 * Wraps one reward video ad that loads on construction and reports load, show, reward, close and
 * error events through callAs. It puts itself in the shared loaded or failed list and loads again
 * after it closes.
 */
package com.mellero.anes.papoads.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.mellero.anes.papoads.PapoAdsContext;
import com.mellero.anes.papoads.PapoAdsExtension;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTRewardVideo implements RewardVideoADListener {

    private RewardVideoAD ad;

    public GDTRewardVideo(String posId) {
        Log.d("GDT", "cache video");
        // An empty id leaves ad null, so show and reload must not be called on such an object.
        if (TextUtils.isEmpty(posId)) return;
        ad = new RewardVideoAD(PapoAdsContext.activity, GDTInstance.getInstance().appId, posId,this);
        ad.loadAD();
    }

    public void destroy() {

    }

    @Override
    public void onVideoCached() {

    }

    public void show() {
        ad.showAD();
    }

    public void reload() {
        ad.loadAD();
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onADClose() {
        PapoAdsExtension.context.callAs("Video", "Closed");
        reload();
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADLoad() {

        // isVideoReady checks this list; showVideo takes the ad out of it until its next load
        // succeeds.
        GDTInstance.getInstance().onVideoLoaded(this);
        PapoAdsExtension.context.callAs("Video", "Loaded");
    }

    @Override
    public void onADShow() {

        PapoAdsExtension.context.callAs("Video", "Show");
    }

    @Override
    public void onError(AdError adError) {

        PapoAdsExtension.context.callAs("Video", "Error " + adError.getErrorMsg());
        GDTInstance.getInstance().onVideoFailed(this);
    }

    @Override
    public void onReward() {

        PapoAdsExtension.context.callAs("Video", "Reward");
    }

    @Override
    public void onVideoComplete() {

    }
}
