/*
 * Acts as the bridge activity's delegate for one wizard step. When the activity is created, it
 * stores the integer "intent.extra.protocol.type" extra and launches the Intent in
 * "intent.extra.intent" with request code 3003. When that request returns, it copies the stored
 * type back onto the result data and passes the data to the shared instance's b method, whatever
 * the result code. It then finishes the bridge activity, which is held through a weak reference.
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
 * Bridge activity delegate that starts the protocol wizard and forwards its result
 *
 */
public class c implements IBridgeActivityDelegate {
    private WeakReference<Activity> b;
    /**
     * Protocol type read from the launching Intent, 0 when the extra is absent; it is kept so it
     * can be copied onto the result data.
     */
    private int a_4;

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        b = new WeakReference<>(activity);

        Intent wizardIntent = activity.getIntent();
        if (wizardIntent != null) {
            try {
                wizardIntent.getStringExtra("TestIntentProtocol");
                a_4 = wizardIntent.getIntExtra("intent.extra.protocol.type", 0);
                Intent intent = wizardIntent.getParcelableExtra("intent.extra.intent");
                if (intent != null) {
                    // The code 3003 is matched again in onBridgeActivityResult. If there is no
                    // Intent extra, nothing is launched.
                    activity.startActivityForResult(intent, 3003);
                }
            } catch (Exception e) {
                HMSLog.e("GameProtocolWizard", "intent has some error" + e.getMessage());
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        b = null;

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
        // Any other request code returns false, which leaves the activity open and the result to
        // the caller.
        if (requestCode == 3003) {
            // Every result code is forwarded. The saved type is added only when there is data;
            // null data is passed on as null.
            if (data != null) {
                data.putExtra("intent.extra.protocol.type", a_4);
            }
            a.a().b(data);
            result = true;
        } else {
            return false;
        }
        // Closes the bridge activity after the result is handed on, unless it was collected or is
        // already finishing.
        Activity activity = a();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        return result;
    }

    private Activity a() {
        return b == null ? null : b.get();
    }

    @Override
    public int getRequestCode() {
        return 0;
    }
}
