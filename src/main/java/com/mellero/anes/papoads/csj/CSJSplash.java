/*
 * Requests a splash ad and places a loaded one in a full-screen container over the activity
 * content. Any error, timeout, skip or time-over runs finish, which removes the container and
 * tells the extension the splash is complete.
 */
package com.mellero.anes.papoads.csj;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mellero.anes.papoads.PapoAdsContext;
import com.mellero.anes.papoads.PapoAdsExtension;

public class CSJSplash implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    /**
     * Set by finish, so a load that arrives after an error or timeout is dropped.
     */
    private boolean isFinished = false;
    private FrameLayout container;

    public  CSJSplash(String adUnitId){

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .build();
        // 10*1000 is the load timeout in milliseconds; onTimeout runs if it passes.
        CSJInstance.getInstance().adNative.loadSplashAd(adSlot, this, 10*1000);
    }

    private void finish() {
        isFinished = true;
        // The parent cast holds because addContentView placed the container in a ViewGroup.
        if(container!=null) {
            ((ViewGroup)(container.getParent())).removeView(container);
            container = null;
        }
        PapoAdsExtension.context.onSplashComplete();
    }
    @Override
    public void onError(int code, String message) {
        Log.d("CSJ", "loadSplashError CODE " +code + " message " +message);
        this.finish();
    }

    @Override
    public void onTimeout() {
        Log.d("CSJ", "loadSplashError timeout");
        this.finish();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
       if(isFinished) return;

        if(container == null) {
            container = new FrameLayout(PapoAdsContext.activity);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT makes the splash cover the app until finish removes it.
        PapoAdsContext.activity.addContentView(container,layoutParams);
        ttSplashAd.setSplashInteractionListener(this);
        container.addView(ttSplashAd.getSplashView());

    }

    @Override
    public void onAdClicked(View view, int type) {

    }

    @Override
    public void onAdShow(View view, int type) {

    }

    @Override
    public void onAdSkip() {
        this.finish();
    }

    @Override
    public void onAdTimeOver() {
        this.finish();
    }
}
