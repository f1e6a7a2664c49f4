/*
 * Stand-in for the HMS SDK's AppUpdateClient: the update check finds an update only when the host
 * side has set one; the update dialog is a plain dialog. Not packed into the extension's jar; the
 * SDK provides the real class.
 */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static ApkUpgradeInfo upgradeInfo;

    /** Host hook: the update that the next checks find (null: none). */
    public static void setUpgradeInfo(ApkUpgradeInfo info) {
        upgradeInfo = info;
    }

    /** Answers on the main thread after the call returns, with the update found, if any. */
    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent result = new Intent();
        if (upgradeInfo != null) {
            result.putExtra("updatesdk_update_info", upgradeInfo);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onUpdateInfo(result);
            }
        });
    }

    /**
     * OK only closes this dialog, while the real dialog leads on to downloading and installing the
     * update.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setTitle("App update")
                .setMessage("A new version is available.")
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(!forceUpdate)
                .show();
    }
}
