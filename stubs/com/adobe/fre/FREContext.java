/*
 * Stand-in for the AIR runtime's FREContext. Status events reach the host side (README example,
 * tests) through the listener it sets, on the main thread and in the order they were sent. Not
 * packed into the extension's jar; the AIR runtime provides the real class.
 */
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {
    /** The ActionScript side of status events. */
    public interface StatusEventListener {
        void onStatusEvent(FREContext context, String code, String level);
    }

    private static StatusEventListener statusEventListener;

    /** Host hook. */
    public static void setStatusEventListener(StatusEventListener listener) {
        statusEventListener = listener;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(final String code, final String level) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (statusEventListener != null) {
                    statusEventListener.onStatusEvent(FREContext.this, code, level);
                }
            }
        });
    }
}
