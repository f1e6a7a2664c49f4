/*
 * Stand-in for the Huawei buoy manager: shows a plain round buoy over the activity. A tap reports
 * the event "buoy_click" through the callback and asks it for the player id (logged, tag "Buoy");
 * a long press hides the buoy and calls the hide listener. Not packed into the extension's jar;
 * the SDK provides the real class.
 */
package com.huawei.appmarket.component.buoycircle.impl.d;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.appmarket.component.buoycircle.a.a;
import com.huawei.appmarket.component.buoycircle.a.b;
import com.huawei.appmarket.component.buoycircle.a.d;

public class c {
    private static final c INSTANCE = new c();
    private View buoy;
    private b callback;
    private d hideListener;

    public static c a() {
        return INSTANCE;
    }

    public void a(Activity activity, final a params) {
        b();
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFE64A19);
        View view = new View(activity);
        view.setBackground(shape);
        view.setOnClickListener(v -> {
            if (callback != null) {
                callback.a("buoy_click", params.packageName);
                Log.i("Buoy", "player id " + callback.a(params.packageName));
            }
        });
        view.setOnLongClickListener(v -> {
            b();
            if (hideListener != null) {
                hideListener.a();
            }
            return true;
        });
        int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(size, size));
        buoy = view;
    }

    public void b() {
        if (buoy != null) {
            ((ViewGroup) buoy.getParent()).removeView(buoy);
            buoy = null;
        }
    }

    public void a(b listener) {
        callback = listener;
    }

    public void a(d listener) {
        hideListener = listener;
    }

    /** Host hook: the buoy on screen, or null. */
    public View view() {
        return buoy;
    }
}
