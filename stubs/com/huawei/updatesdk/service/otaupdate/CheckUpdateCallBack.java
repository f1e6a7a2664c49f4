/*
 * Stand-in for the Huawei update SDK's CheckUpdateCallBack: the answer to an update check. Not
 * packed into the extension's jar; the SDK provides the real interface.
 */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int i);

    void onUpdateStoreError(int i);
}
