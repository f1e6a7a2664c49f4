/*
 * Shows one banner ad over the activity's content that refreshes itself. The constructor sizes an
 * ad slot from the screen width and a width:height ratio, then asks the shared loader in
 * CSJInstance for a banner. The load callback swaps in and renders the new ad, and a successful
 * render puts its view into a single FrameLayout pinned to the top or bottom centre. Each
 * successful render queues a new load of the same slot 15 seconds later, so the banner keeps
 * cycling until remove() sets the removed flag and clears the container.
 */
package com.mellero.anes.papoads.csj;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mellero.anes.papoads.PapoAdsContext;

import java.util.List;

public class CSJBanner implements  TTAdNative.NativeExpressAdListener , TTNativeExpressAd.ExpressAdInteractionListener{
    private TTNativeExpressAd ad;
    private AdSlot adSlot;
    private FrameLayout adContainer;
    /**
     * 0 pins the banner to the top; any other value pins it to the bottom.
     */
    private int position;
    private FrameLayout.LayoutParams layoutParams;
    private boolean removed;

    public CSJBanner(String posId, String ratio, int position, float widthPercent) {
        WindowManager wm = (WindowManager) PapoAdsContext.activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.position = position;
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        // ratio must be two integers joined by a colon, such as "600:90"; otherwise this throws
        // before any load starts.
        String[] tmp =  TextUtils.split(ratio, ":");
        float factor = 1.0f * Integer.valueOf(tmp[0]) / Integer.valueOf(tmp[1]);
        // Sizes are in dp: 1080 px wide, widthPercent 1.0 and density 3 give 360 dp, and 600:90
        // (factor 6.67, kept in floating point by the 1.0f) gives 54 dp high.
        float adWidth = (width * widthPercent)  / density;
        float adHeight = adWidth / factor;

        Log.d("CSJ", "banner size w="+ adWidth+",h=" + adHeight);
        adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setExpressViewAcceptedSize((int) adWidth,(int) adHeight)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .build();
        CSJInstance.getInstance().adNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    public void onError(int code, String message) {
        // Only logged: refetch is queued only after a successful render, so a failed load ends the
        // refresh cycle.
        Log.d("CSJ","failed to load banner code=" + code +",reason=" + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.d("CSJ","banner loaded");
        if(ads!=null && ads.size()> 0) {
            // The ad shown until now is released; the new one takes its place once rendered.
            if (this.ad != null) this.ad.destroy();
            this.ad = ads.get(0);
            this.bindListener();
            this.ad.render();
        }
    }

    private void bindListener() {
        this.ad.setExpressInteractionListener(this);
    }

    @Override
    public void onAdClicked(View view, int i) {

    }

    @Override
    public void onAdShow(View view, int i) {
        Log.d("CSJ","banner show ");
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Log.d("CSJ","banner render failed msg=" + message +",code=" + code);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.d("CSJ","banner render success w="+ width+",h=" + height);
        this.showAd(view);
    }

    private void showAd( final View view) {
        PapoAdsContext.activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                // A banner removed while its ad was loading or rendering is not shown again.
                if (removed) return;
                // Built on the first shown ad and reused; hideBanner and setPosition do nothing
                // until then.
                if(adContainer == null) {
                    adContainer = new FrameLayout(PapoAdsContext.activity);
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = (position == 0?Gravity.TOP:Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                    PapoAdsContext.activity.addContentView(adContainer,layoutParams);
                }

                // Keeps exactly one ad view when a refreshed ad replaces the old one.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });

        // reload the banner after 15 seconds
        new Handler().postDelayed(new Runnable(){
            // Each successful render queues one refetch, which reloads through
            // onNativeExpressAdLoad and renders again, so a shown banner refreshes about every 15
            // seconds.
            public void run() {
                refetch();
            }
        }, 15000);
    }

    private void refetch() {
        // A removed banner (remove() cleared adContainer) is not fetched again.
        if (adContainer == null) return;
        PapoAdsContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CSJInstance.getInstance().adNative.loadBannerExpressAd(adSlot, CSJBanner.this);
            }
        });
    }

    /**
     * GONE frees the banner's layout space; visibility is only set when it would change.
     */
    public void hideBanner(boolean isHide) {
        if(adContainer!=null) {
            if(isHide) {
                if(adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                if(adContainer.getVisibility() != View.VISIBLE){
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void remove() {
        removed = true;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }

        // The parent cast holds because addContentView placed the container in a ViewGroup.
        if(adContainer!=null) {
            ((ViewGroup)(adContainer.getParent())).removeView(adContainer);
            adContainer = null;
        }

    }

    /**
     * The position is stored only when the container exists; the shared layoutParams are edited in
     * place and requestLayout applies the new gravity.
     */
    public void setPosition( final int position) {
        if(adContainer!=null){
            this.position = position;
            layoutParams.gravity = (position == 0?Gravity.TOP:Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
            adContainer.requestLayout();
        }
    }
}
