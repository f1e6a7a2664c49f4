/*
 * Stand-in for the GDT SDK's RewardVideoAD: the video is a dialog with a plain solid placeholder;
 * the user closing it counts as watching to the end, so the reward comes before the close. Not
 * packed into the extension's jar; the SDK provides the real class.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.mellero.anes.standin.AdStandIn;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final Context context;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.load(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, message -> listener.onError(new AdError(message)));
    }

    public void showAD() {
        AdStandIn.showDialog(context, AdStandIn.placeholder(context), () -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
        listener.onADShow();
        listener.onADExpose();
    }
}
