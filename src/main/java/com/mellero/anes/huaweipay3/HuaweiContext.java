/*
 * Bridges ActionScript calls from an AIR app to Huawei services. Building the context initializes
 * the Huawei apps client and starts an app update check, and the update callback shows the update
 * dialog when upgrade info comes back. getFunctions registers one HuaweiFunction per command name.
 * Each of these routes back through doCommand, which converts the FREObject arguments and forwards
 * them to the HuaweiPay singleton or to gotoMarket. send2Flash pushes messages to ActionScript as
 * status events, and dispose destroys the HuaweiPay singleton.
 */
package com.mellero.anes.huaweipay3;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HuaweiContext extends FREContext {
    public HuaweiContext() {
        // Client setup and the update check run once for each context, when
        // HuaweiExtension.createContext builds it.
        JosAppsClient appsClient = JosApps.getJosAppsClient(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity(), null);
        appsClient.init();

        AppUpdateClient client = JosApps.getAppUpdateClient(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity());
        // The outcome comes back through UpdateCallback, not as a return value.
        client.checkAppUpdate(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity(), new UpdateCallback());
    }

    public void send2Flash(String msg) {
        Log.d("HuweiANEContext", msg);

        // Every message uses the code "call_as", so ActionScript listeners must read the event's
        // level field to get the payload.
        this.dispatchStatusEventAsync("call_as", msg);
    }

    public FREObject doCommand(String action, FREContext ctx, FREObject[] args) {
        Log.d("Huawei", "docommand " + action);
        // An unknown action falls through and does nothing, and every path returns null. Arguments
        // are read by position with no length check, e.g. queryProducts expects args[0] to be a
        // string array and args[1] an int.
        switch(action) {
            case "init":
                HuaweiPay.getInstance().init(FREConversionUtil.toString(args[0]));
                break;

            case "queryProducts":
                HuaweiPay.getInstance().queryProducts(FREConversionUtil.toStringArray((FREArray) args[0]), FREConversionUtil.toInt(args[1]));
                break;

            case "queryPurchases":
                HuaweiPay.getInstance().getPurchases(FREConversionUtil.toInt(args[0]));
                break;

            case "doPurchase":
                HuaweiPay.getInstance().doPurchase(FREConversionUtil.toString(args[0]));
                break;

            case "doConsume":
                HuaweiPay.getInstance().consume(FREConversionUtil.toString(args[0]));
                break;

            case "gotoMarket":
                gotoMarket(ctx, args);
                break;
        }

        return null;
    }

    @Override
    public void dispose() {
        HuaweiPay.getInstance().destroy();
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> map = new HashMap<String, FREFunction>();

        // These names must match the case labels in doCommand; a name listed only here is
        // dispatched but silently ignored.
        String[] functionNames = {"init", "queryProducts", "queryPurchases", "doPurchase", "doConsume", "gotoMarket"};
        for (int i = 0; i < functionNames.length; i++) {
            String name = functionNames[i];
            map.put(name, new HuaweiFunction(name));
        }

        return map;
    }

    public FREObject gotoMarket(FREContext ctx, FREObject[] args) {
        String marketUrl = FREConversionUtil.toString(args[0]);

        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limiting the intent to the Huawei app market package makes startActivity throw
        // ActivityNotFoundException when that store is not installed.
        intent.setPackage("com.huawei.appmarket");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uses the activity of the context the function was called on, not the AIR wrapper's
        // activity.
        ctx.getActivity().startActivity(intent);

        return null;
    }

    private class UpdateCallback implements CheckUpdateCallBack {
        private static final int DEFAULT_VALUE = 113322;

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                intent.getIntExtra("status", DEFAULT_VALUE);
                intent.getIntExtra("failcause", DEFAULT_VALUE);
                intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // An update dialog appears only when the extra holds an ApkUpgradeInfo; if the
                // extra is missing, instanceof fails and nothing is shown.
                if (info instanceof ApkUpgradeInfo){
                    AppUpdateClient client = JosApps.getAppUpdateClient(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity());
                    client.showUpdateDialog(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity(), (ApkUpgradeInfo) info, false);
                }
            }
        }
        /**
         * Market and store error callbacks are deliberately empty.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }
        @Override
        public void onMarketStoreError(int i) {
        }
        @Override
        public void onUpdateStoreError(int i) {
        }
    }
}
