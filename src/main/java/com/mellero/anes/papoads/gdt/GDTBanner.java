package com.mellero.anes.papoads.gdt;

import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mellero.anes.papoads.PapoAdsContext;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * Wraps one unified banner view. Its fields are set only on the UI thread, so they stay null until
 * the constructor's posted task has run.
 */
public class GDTBanner implements UnifiedBannerADListener {
    private RelativeLayout layout;
    private UnifiedBannerView ad;
    private FrameLayout.LayoutParams layoutParams;
    private boolean adShow = true;

    /**
     * Returns at once. All view work runs later on the UI thread.
     */
    public GDTBanner(String posId, int position, float widthPercent) {
        Log.d("GDT", "position "+ position);
        // Inside the Runnable, `this` is the Runnable, so the listener passed to the banner view
        // must be captured here.
        GDTBanner banner = this;
        PapoAdsContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout = new RelativeLayout(PapoAdsContext.activity);
                Point size = new Point();
                PapoAdsContext.activity.getWindowManager().getDefaultDisplay().getSize(size);
                // banner keeps a 6.4:1 aspect ratio; in portrait it spans the full screen width
                int targetWidth = Math.round(size.x * widthPercent);
                // In landscape, for example, 1920px wide at widthPercent 0.5 gives 960 x 150.
                int targetHeight = Math.round(targetWidth / 6.4f);
                // In portrait widthPercent is ignored. For example, 1080px wide gives 1080 x 169
                // (168.75 rounded).
                if (size.x <= size.y) {
                    targetWidth = size.x;
                    targetHeight = Math.round(targetWidth / 6.4f);
                }

                layoutParams = new FrameLayout.LayoutParams(targetWidth, targetHeight);
                // Position 0 puts the banner at the top. Any other value puts it at the bottom.
                layoutParams.gravity = (position == 0 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                PapoAdsContext.activity.addContentView(layout, layoutParams);
                ad = new UnifiedBannerView(PapoAdsContext.activity, GDTInstance.getInstance().appId, posId, banner);
                layout.addView(ad);
                ad.loadAD();
                // Applies any hide() call made before this task ran, since that call found layout
                // still null and only recorded adShow.
                hide(!adShow);

            }
        });

    }

    /**
     * Runs on the UI thread after the setup task, so a banner removed before it was set up goes
     * too. The layout is detached before the ad is destroyed, and layout is cleared afterwards,
     * so later hide() calls skip it.
     */
    public void remove() {
        PapoAdsContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    ViewGroup parent = (ViewGroup) layout.getParent();
                    parent.removeView(layout);
                    ad.destroy();
                    layout = null;
                }
            }
        });
    }

    public void hide(boolean hidden) {

        // Recorded even when layout is null, so the pending setup task can apply it.
        adShow = !hidden;
        if (layout != null) {
            PapoAdsContext.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(hidden ? View.GONE : View.VISIBLE);

                }
            });
        }

    }

    /**
     * Changes the same params object the layout was added with, on the UI thread after the
     * constructor's task has set layoutParams.
     */
    public void setPosition(int position) {
        PapoAdsContext.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutParams.gravity = (position == 0 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                layout.requestLayout();
            }
        });
    }

    public void destroy() {
        ad.destroy();
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
