/*
 * Stand-in for the Huawei game SDK's result dispatcher: logs (tag "GameResult") each result it is
 * handed, with its extras. Not packed into the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.support.api.game.c.a;

import android.content.Intent;
import android.util.Log;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    /** Login result. */
    public void a(Intent data) {
        log("login", data);
    }

    /** Protocol result. */
    public void b(Intent data) {
        log("protocol", data);
    }

    /** Buoy result. */
    public void c(Intent data) {
        log("buoy", data);
    }

    private void log(String kind, Intent data) {
        Log.i("GameResult", kind + " " + (data == null ? "null" : "extras " + data.getExtras()));
    }
}
