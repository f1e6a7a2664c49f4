/*
 * Stand-in for the CSJ SDK's TTAdNative: loads express (banner, interstitial), rewarded video and
 * splash ads; each load answers on the main thread after the call returns. Not packed into the
 * extension's jar; the SDK provides the real class.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.mellero.anes.standin.AdStandIn;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    /** The code a failed load reports. */
    private static final int NO_AD = -1;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        AdStandIn.load(() -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))),
                message -> listener.onError(NO_AD, message));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        AdStandIn.load(() -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        }, message -> listener.onError(NO_AD, message));
    }

    /**
     * In this stub timeoutMillis is ignored and onTimeout is never called, whereas the real SDK
     * calls onTimeout when the splash load outlasts the timeout.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        AdStandIn.load(() -> listener.onSplashAdLoad(new TTSplashAd(context)), message -> listener.onError(NO_AD, message));
    }
}
