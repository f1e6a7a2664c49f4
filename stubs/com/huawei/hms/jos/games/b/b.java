/*
 * Stand-in for the Huawei game SDK's achievement notice view: the name on a plain solid rounded
 * shape, which is the part that slides. Not packed into the extension's jar; the SDK provides the
 * real class.
 */
package com.huawei.hms.jos.games.b;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.support.api.game.d.e;

public class b extends FrameLayout {
    private final TextView top;

    public b(Activity activity, String name) {
        super(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xE0333333);
        shape.setCornerRadius(e.a(activity, 8));
        int pad = e.a(activity, 12);
        top = new TextView(activity);
        top.setText(name);
        top.setTextColor(Color.WHITE);
        top.setBackground(shape);
        top.setPadding(pad, pad, pad, pad);
        addView(top);
    }

    public View getTopNoticeView() {
        return top;
    }
}
