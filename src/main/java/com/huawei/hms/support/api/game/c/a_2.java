/*
 * Acts as the bridge activity's delegate for one wizard step. When the activity is created, it
 * launches the Intent carried in the "intent.extra.intent" extra with request code 3000. When that
 * request returns, it passes the data, or null if the result was not OK, to the shared instance
 * from the c.a package and then finishes the bridge activity. The activity is held only through a
 * weak reference that is cleared on destroy.
 */
package com.huawei.hms.support.api.game.c;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.support.api.game.c.a.a;
import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

/**
 * Bridge activity delegate that starts the login wizard and forwards its result
 *
 */
public class a_2 implements IBridgeActivityDelegate {
    /**
     * Weak reference so this delegate does not keep the bridge activity alive; it is null before
     * create and after destroy.
     */
    private WeakReference<Activity> a_4;

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        a_4 = new WeakReference<>(activity);

        Intent wizardIntent = activity.getIntent();
        if (wizardIntent != null) {
            try {
                wizardIntent.getStringExtra("TestIntentLogin");
                Intent intent = wizardIntent.getParcelableExtra("intent.extra.intent");
                if (intent != null) {
                    // The code 3000 is matched again in onBridgeActivityResult. If the extra is
                    // missing, nothing is launched and this delegate does not finish the activity.
                    activity.startActivityForResult(intent, 3000);
                }
            } catch (Exception e) {
                HMSLog.e("GameLoginWizard", "intent has some error" + e.getMessage());
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        a_4 = null;

    }

    @Override
    public void onBridgeConfigurationChanged() {

    }

    @Override
    public void onKeyUp(int i, KeyEvent keyEvent) {
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result;
        // Results for any other request code are left to the caller by returning false, and the
        // activity is not finished.
        if (requestCode == 3000) {
            // A result that is not RESULT_OK, such as RESULT_CANCELED, is passed on as null in
            // place of its data.
            if (resultCode == Activity.RESULT_OK) {
                a.a().a(data);
            } else {
                a.a().a(null);
            }
            result = true;
        } else {
            return false;
        }
        // The result is delivered first and the bridge activity is closed afterwards; finishing is
        // skipped if the activity was collected or is already finishing.
        Activity activity = a();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        return result;
    }

    private Activity a() {
        return a_4 == null ? null : a_4.get();
    }

    @Override
    public int getRequestCode() {
        return 0;
    }
}
