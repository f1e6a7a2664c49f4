/*
 * Stand-in for the CSJ SDK's TTRewardVideoAd: the video is a dialog with a plain solid
 * placeholder; the user closing it counts as watching to the end, so completion and reward come
 * before the close. Not packed into the extension's jar; the SDK provides the real class.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.mellero.anes.standin.AdStandIn;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always verifies the reward, as amount 1 named "reward", and never reports a skip
     * or a video error, while the real SDK can do both.
     */
    public void showRewardVideoAd(Activity activity) {
        AdStandIn.showDialog(activity, AdStandIn.placeholder(activity), () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward");
            listener.onAdClose();
        });
        listener.onAdShow();
    }
}
