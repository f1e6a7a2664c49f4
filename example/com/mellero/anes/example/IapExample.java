/*
 * Registers four products with IapClient's store, then loads the Huawei purchase extension. Its
 * functions run in the order an app would use them: init with the public key, product queries for
 * both types, a purchase history query, a purchase the user cancels, a consume, and a jump to the
 * market. The looper is idled after each call that answers later, so the store's replies arrive as
 * status events before the next step.
 */
package com.mellero.anes.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.huawei.hms.iap.IapClient;
import com.mellero.anes.huaweipay3.HuaweiExtension;

/** The Huawei in-app purchase extension, as the AIR host calls it; the store sells what is registered here. */
class IapExample {
    static void run(HostExample host) {
        System.out.println("== Huawei in-app purchase extension");
        // The two consumables are queried below with type 0 and the two non-consumables with type
        // 1.
        IapClient.addProduct("coins100", IapClient.PriceType.IN_APP_CONSUMABLE, "6.00");
        IapClient.addProduct("coins500", IapClient.PriceType.IN_APP_CONSUMABLE, "25.00");
        IapClient.addProduct("noads", IapClient.PriceType.IN_APP_NONCONSUMABLE, "12.00");
        IapClient.addProduct("level2", IapClient.PriceType.IN_APP_NONCONSUMABLE, "3.00");
        FREContext ctx = host.load(new HuaweiExtension());
        host.idle(0);
        // The app's IAP public key from AppGallery Connect goes here.
        host.call(ctx, "init", FREObject.newObject("APP_IAP_PUBLIC_KEY"));
        host.idle(0);
        host.call(ctx, "queryProducts", FREArray.newArray(FREObject.newObject("coins100"),
                FREObject.newObject("coins500")), FREObject.newObject(0));
        host.call(ctx, "queryProducts", FREArray.newArray(FREObject.newObject("noads"),
                FREObject.newObject("level2")), FREObject.newObject(1));
        host.call(ctx, "queryPurchases", FREObject.newObject(0));
        host.idle(0);
        host.call(ctx, "doPurchase", FREObject.newObject("coins100"));
        host.idle(0);
        System.out.println("  the user cancels on the pay screen");
        Intent payScreen = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // The pay screen answers RESULT_CANCELED with returnCode 60000; HuaweiPayTest expects that
        // answer to be reported as Iap|Cancel.
        shadowOf(host.activity).receiveResult(payScreen, Activity.RESULT_CANCELED,
                new Intent().putExtra("returnCode", 60000));
        host.idle(0);
        host.call(ctx, "doConsume", FREObject.newObject("coins100"));
        host.idle(0);
        host.call(ctx, "gotoMarket", FREObject.newObject("appmarket://details?id=com.example.game"));
        // gotoMarket starts a plain activity rather than one for result, so it is read with
        // getNextStartedActivity.
        Intent market = shadowOf(host.activity).getNextStartedActivity();
        System.out.println("  started " + market.getData() + " in " + market.getPackage());
    }
}
