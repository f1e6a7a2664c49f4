/*
 * Stand-in for the Huawei game SDK's preferences reader: the string stored under a key in the SDK's
 * shared preferences (file FILE), or null. Not packed into the extension's jar; the SDK provides
 * the real class.
 */
package com.huawei.hms.support.api.game.d;

import android.content.Context;

public class c {
    /** Host hook: the preferences file the SDK keeps its values in. */
    public static final String FILE = "hms_game";

    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    public String a(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
