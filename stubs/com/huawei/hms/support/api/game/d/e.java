/*
 * Stand-in for the Huawei game SDK's size helper: dp to pixels by display density. Not packed into
 * the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.support.api.game.d;

import android.content.Context;

public class e {
    public static int a(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
