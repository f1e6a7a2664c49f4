/*
 * Shows a splash ad in a full-screen container laid over the activity content and reports
 * completion once the ad ends. Setup runs on the UI thread: the container is added first, and the
 * SplashAD is created and fetched into it only after a layout pass gives the container a height
 * above 400 dp. Either no ad or a dismissal leads to next, which removes the container and signals
 * onSplashComplete.
 */
package com.mellero.anes.papoads.gdt;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.mellero.anes.papoads.PapoAdsContext;
import com.mellero.anes.papoads.PapoAdsExtension;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplash implements SplashADListener {
    private SplashAD ad;
    private FrameLayout adContainer;
    private String posId;

    public GDTSplash(String posId) {
        this.posId = posId;
        loadAd();
    }

    private void loadAd()
    {
        PapoAdsContext.activity.runOnUiThread(new Runnable() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void run() {

                adContainer = new FrameLayout(PapoAdsContext.activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                );
                PapoAdsContext.activity.addContentView(adContainer, params);
                // wait until the container is laid out tall enough before requesting the splash
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @RequiresApi(api = 17)
                            @Override
                            public void onGlobalLayout() {
                                // Pixels are turned into dp and rounded to nearest: a 1920 px
                                // container at density 3 gives 640 dp and goes ahead, while 1080
                                // px gives 360 dp and the listener waits for a later layout.
                                int height = (int) (adContainer.getHeight() /
                                        PapoAdsContext.activity.getApplicationContext().getResources().getDisplayMetrics().density
                                        + 0.5f);
                                Log.d("GDT", "after layout height=" + height + "dp" + " orientation " + PapoAdsContext.activity.getResources().getConfiguration().orientation);
                                if (height > 400) {
                                    // The listener is removed before loading, so later layout
                                    // passes don't start a second splash.
                                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                                    initAds();

                                }
                            }
                        });

            }
        });

    }
    private void initAds() {
        this.ad = new SplashAD(PapoAdsContext.activity, GDTInstance.getInstance().appId, posId, this);
        ad.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d("GDT", "SplashError " + adError.getErrorMsg());
        next();
    }

    @Override
    public void onADDismissed() {
        Log.d("GDT", "Splash dismissed");
        next();
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADTick(long l) {

    }



    private void next() {

        Log.d("GDT", "splash complete");
        // Clearing adContainer means only the first of onNoAD and onADDismissed removes the view
        // and reports completion.
        if (adContainer != null) {
            ViewGroup parent = (ViewGroup) adContainer.getParent();
            parent.removeView(adContainer);
            adContainer = null;
            finish();
        }
    }

    private void finish() {
        PapoAdsExtension.context.onSplashComplete();
    }

    @Override
    public void onADLoaded(long l) {

    }
}
