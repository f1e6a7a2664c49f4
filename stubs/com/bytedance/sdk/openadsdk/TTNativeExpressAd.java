/*
 * Stand-in for the CSJ SDK's TTNativeExpressAd: renders to a plain solid placeholder of the slot's
 * accepted size (or fails while the host has loads fail), and as an interstitial shows it in a
 * dialog that the user's closing dismisses. Not packed into the extension's jar; the SDK provides
 * the real class.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mellero.anes.standin.AdStandIn;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.view = AdStandIn.placeholder(context);
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        float density = view.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(slot.expressWidth * density),
                Math.round(slot.expressHeight * density)));
        AdStandIn.post(0, () -> {
            if (AdStandIn.failLoads) {
                listener.onRenderFail(view, AdStandIn.NO_AD, -1);
            } else {
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        AdStandIn.showDialog(activity, view, ((AdInteractionListener) listener)::onAdDismiss);
        listener.onAdShow(view, 0);
    }

    /**
     * Empty here, while the real destroy releases the ad and its view.
     */
    public void destroy() {
    }
}
