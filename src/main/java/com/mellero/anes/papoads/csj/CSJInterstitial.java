/*
 * Loads and shows one interstitial ad sized to keep a fixed aspect ratio. The constructor starts a
 * load whose result goes to CSJInstance's loaded or failed list. show renders the loaded ad, and
 * onRenderSuccess displays it. Closing reports "Interstitial"/"Closed" and starts a new load, so
 * each object keeps cycling through the lists.
 */
package com.mellero.anes.papoads.csj;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mellero.anes.papoads.PapoAdsContext;
import com.mellero.anes.papoads.PapoAdsExtension;

import java.util.List;

public class CSJInterstitial implements TTAdNative.NativeExpressAdListener,TTNativeExpressAd.AdInteractionListener {
    private AdSlot adSlot;
    private String adUnit;
    private TTNativeExpressAd ad;
    private float factor;

    public CSJInterstitial(String adUnitID, int width, int height) {

        adUnit = adUnitID;
        Log.d("CSJ","cache interstitial " +adUnitID + " w = " + width + ",h=" + height);
        // width:height as a float, so 2 and 3 give 0.667.
        factor =1.0f * width / height;
        this.loadAd();
    }

    private void createSlot() {
        WindowManager wm = (WindowManager) PapoAdsContext.activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm =new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        // The ad takes 70% of the screen height in dp and its width follows the ratio: 1920 px at
        // density 3 is 640 dp, giving 448 dp high and 448 × 0.667 ≈ 299 dp wide.
        float adHeight = (height / density) * 0.7f;
        float adWidth = adHeight * factor;
        Log.d("CSJ","interstitial w =" + adWidth + ",height=" + adHeight);
        adSlot =  new AdSlot.Builder()
                .setCodeId(adUnit)
                .setExpressViewAcceptedSize(adWidth,adHeight) //期望个性化模板广告view的size,单位dp
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();
    }
    public void reload() {
        this.loadAd();
    }

    private void loadAd() {
        // The slot is rebuilt on every load, so the size follows the current screen metrics.
        this.createSlot();
        CSJInstance.getInstance().adNative.loadInteractionExpressAd(adSlot, this);
    }

    /**
     * Called on an ad taken from the loaded list; rendering starts on the UI thread, and display
     * waits for onRenderSuccess.
     */
    public void show() {
        this.ad.setExpressInteractionListener(this);
        PapoAdsContext.activity.runOnUiThread(new Runnable(){
            public void run() {

                ad.render();
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        Log.d("CSJ", "interstitial failed to load " + message);
        CSJInstance.getInstance().onInterstitialFailed(this);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.d("CSJ", "interstitial loaded");
        // An empty result counts as a failure, so the next readiness check retries it.
        if(ads!=null && ads.size() > 0) {
            this.ad = ads.get(0);
            CSJInstance.getInstance().onInterstitialLoaded(this);
        } else {
            CSJInstance.getInstance().onInterstitialFailed(this);
        }
    }

    @Override
    public void onAdDismiss() {
        PapoAdsExtension.context.callAs("Interstitial", "Closed");
        this.loadAd();
    }

    @Override
    public void onAdClicked(View view, int i) {

    }

    @Override
    public void onAdShow(View view, int i) {

    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Log.e("CSJ", "interstitial render failed " + message +",code " + code);
        // The ad that was taken from the loaded list ends as a dismissed one does: closed, and
        // loading again.
        this.onAdDismiss();
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        this.ad.showInteractionExpressAd(PapoAdsContext.activity);
    }
}
