/*
 * Stand-in for the AIR runtime's AndroidActivityWrapper: hands out the host's activity and passes
 * its activity results to the registered listeners. Not packed into the extension's jar; the AIR
 * runtime provides the real class.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final AndroidActivityWrapper wrapper = new AndroidActivityWrapper();
    private final List<ActivityResultCallback> listeners = new ArrayList<>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return wrapper;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getDeviceOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultCallback listener) {
        listeners.remove(listener);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
