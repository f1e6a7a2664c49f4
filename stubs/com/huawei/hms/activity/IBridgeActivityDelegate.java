/*
 * Stand-in for the Huawei SDK's bridge activity delegate: the SDK's bridge activity hands its
 * create, result, key and destroy calls to it. Not packed into the extension's jar; the SDK
 * provides the real interface.
 */
package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public interface IBridgeActivityDelegate {
    int getRequestCode();

    void onBridgeActivityCreate(Activity activity);

    void onBridgeActivityDestroy();

    boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    void onBridgeConfigurationChanged();

    void onKeyUp(int keyCode, KeyEvent event);
}
