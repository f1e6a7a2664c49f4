/*
 * Stand-in for the GDT SDK's UnifiedBannerView: a view that fills the place it is given and, once
 * its load succeeds, shows a plain solid placeholder. Not packed into the extension's jar; the SDK
 * provides the real class.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellero.anes.standin.AdStandIn;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadAD() {
        AdStandIn.load(() -> {
            addView(AdStandIn.placeholder(getContext()));
            listener.onADReceive();
            listener.onADExposure();
        }, message -> listener.onNoAD(new AdError(message)));
    }

    public void destroy() {
        removeAllViews();
    }
}
