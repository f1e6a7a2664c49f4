/*
 * The few parts that the stand-ins for the GDT and CSJ ad SDKs share: the host's switch that makes
 * loads fail, answers on the main thread, and the plain solid placeholder that stands for a shown
 * ad. Not packed into the extension's jar; the real SDKs bring their own.
 */
package com.mellero.anes.standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.function.Consumer;

public final class AdStandIn {
    /** Host hook: while true, every ad load of either SDK answers with a failure. */
    public static boolean failLoads;

    /** The message of a failed load. */
    public static final String NO_AD = "no ad (stand-in set to fail)";

    /** How long a shown splash stays before it ends by itself. */
    public static final long SPLASH_MILLIS = 3000;

    private AdStandIn() {
    }

    /** Runs an answer on the main thread, after the current call has returned. */
    public static void post(long delayMillis, Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }

    /** A load's answer: success, or the failure message while the host has loads fail. */
    public static void load(Runnable loaded, Consumer<String> failed) {
        post(0, () -> {
            if (failLoads) {
                failed.accept(NO_AD);
            } else {
                loaded.run();
            }
        });
    }

    public static View placeholder(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }

    /** Shows an ad as a dialog; the user closing it (dismiss or cancel) runs onClose. */
    public static void showDialog(Context context, View content, Runnable onClose) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
