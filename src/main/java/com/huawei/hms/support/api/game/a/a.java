package com.huawei.hms.support.api.game.a;

import android.app.Activity;

import com.huawei.appmarket.component.buoycircle.a.d;
import com.huawei.appmarket.component.buoycircle.impl.d.c;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtil;

/**
 * Manages the game buoy
 *
 */
public class a {
    /**
     * The shown flag changes only through a(boolean). Neither c() nor d() updates it.
     */
    private boolean d = false;
    private static a a_4;
    private Activity c_3;
    private com.huawei.appmarket.component.buoycircle.a.a b;

    /**
     * get instance
     *
     * @return instance
     */
    public static synchronized a a() {
        // Synchronized so concurrent first calls create only one instance.
        if (a_4 == null) {
            a_4 = new a();
        }
        return a_4;
    }

    /**
     * get buoy view show status.
     *
     * @return true:show , false: not show
     */
    public boolean b() {
        return d;
    }

    public void a(boolean shown) {
        this.d = shown;
    }

    /**
     * init buoy .
     *
     * @param activity activity
     * @param packageName packageName
     * @param version version
     * @param gsCipher gsCipher
     *
     */
    public void a(Activity activity, String packageName, String version, String gsCipher) {
        // Only stores the activity and builds the buoy parameters. Nothing is shown until c()
        // runs.
        this.c_3 = activity;
        b = new com.huawei.appmarket.component.buoycircle.a.a.a_2().a(packageName)
                .c(gsCipher)
                .b(version)
                .d(String.valueOf(40001300))
                .a();
    }

    /**
     * SDK show the buoy
     */
    public void c() {
        // Does nothing until an activity has been stored, or once it is finishing. Listeners are
        // registered again on every call, after the show request.
        if (c_3 != null && !c_3.isFinishing()) {
            c.a().a(c_3, b);
            c.a().a(new a_2());
            c.a().a(new b());
        }
    }

    /**
     * init and show
     *
     * @param activity activity
     * @param packageName packageName
     * @param version version
     * @param gsCipher gsCipher
     */
    public void b(Activity activity, String packageName, String version, String gsCipher) {
        a(activity, packageName, version, gsCipher);
        c();
    }

    /**
     * hide buoy view
     */
    public void d() {
        c.a().b();
    }

    private class a_2 implements com.huawei.appmarket.component.buoycircle.a.b {
        @Override
        public void a(String key, String value) {
            HiAnalyticsUtil.getInstance().onBuoyEvent(a.this.c_3, key, value);
        }

        @Override
        public String a(String gamePackageName) {
            // Reads a value stored per game under the key "hms.game.sp.playerId." plus the game's
            // package name.
            return com.huawei.hms.support.api.game.d.c.a()
                    .a(a.this.c_3, "hms.game.sp.playerId." + gamePackageName);
        }
    }

    private static class b implements d {
        @Override
        public void a() {
            com.huawei.hms.support.api.game.c.a.a.a().c(null);
        }
    }
}
