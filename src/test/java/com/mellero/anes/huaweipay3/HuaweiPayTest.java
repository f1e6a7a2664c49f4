/*
 * Robolectric tests for the Huawei purchase extension. They run against the IapClient and
 * AppUpdateClient classes on the test classpath and a key pair made once for the class. setUp
 * clears the HuaweiPay singleton by reflection, resets the store, registers three products and
 * loads a fresh extension. Each test inits with the public key, calls functions, and lets the main
 * looper run so that status events land in host.events. Purchases are JSON strings signed with the
 * private key, or with the signature of other data so that verification fails. Screens started for
 * result are answered through the shadow activity.
 */
package com.mellero.anes.huaweipay3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.mellero.anes.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPayTest {
    /** The test's own key pair: the app's public key goes to init, the store's private key signs. */
    private static final KeyPair keys = newKeys();
    /**
     * The event init sends once the store is ready; several tests expect it first in host.events.
     */
    private static final String READY = "call_as Iap|Ready";
    private AirHost host;

    @Before
    public void setUp() throws Exception {
        // The singleton is destroyed and its static field is set to null by reflection, so
        // getInstance in this test makes a new HuaweiPay.
        Field instance = HuaweiPay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        HuaweiPay.getInstance().destroy();
        instance.set(null, null);
        IapClient.reset();
        // No update info, so loading the extension shows no update dialog unless a test sets some.
        AppUpdateClient.setUpgradeInfo(null);
        // coins and gems use type 0 and vip uses type 1; a later test shows vip can be bought only
        // after queryProducts has seen it with type 1.
        IapClient.addProduct("coins", 0, "6.00");
        IapClient.addProduct("gems", 0, "30.00");
        IapClient.addProduct("vip", 1, "12.00");
        host = new AirHost().load(new HuaweiExtension());
    }

    @Test
    public void creatingTheContextShowsTheUpdateDialogOnlyForAnUpdateFound() {
        // setUp loaded the extension with no update info, so after idling there is still no alert
        // dialog.
        AirHost.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppUpdateClient.setUpgradeInfo(new ApkUpgradeInfo());
        // A second host loads the extension after update info is set, and an alert dialog is
        // expected to be showing once the looper runs.
        new AirHost().load(new HuaweiExtension());
        AirHost.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void initReportsReadyWhenTheStoreIsReady() {
        init();
        assertEquals(Collections.singletonList(READY), host.events);
    }

    @Test
    public void queryProductsReportsIdAndPriceOfEach() {
        init();
        call("queryProducts", FREArray.newArray(FREObject.newObject("coins"), FREObject.newObject("gems")),
                FREObject.newObject(0));
        // Each product is given as id#price, joined with _K_ in the order asked:
        // coins#6.00_K_gems#30.00.
        assertEquals("call_as productDetails|coins#6.00_K_gems#30.00", last());
    }

    @Test
    public void queryPurchasesListsOnlyVerifiedPurchasesInState0() throws Exception {
        // Trace: t1 is kept (state 0, signed over its own data); t2 drops for state 1; t3 drops
        // because its signature is over other data; t4 adds gems. The history is coins#gems.
        own("coins", "t1", 0, true);
        own("gems", "t2", 1, true);
        own("gems", "t3", 0, false);
        own("gems", "t4", 0, true);
        init();
        call("queryPurchases", FREObject.newObject(0));
        assertEquals("call_as Iap|History|coins#gems", last());
    }

    @Test
    public void doPurchaseReportsTheUserCancelling() {
        init();
        call("doPurchase", FREObject.newObject("coins"));
        // 4002 is the request code the pay screen is expected to carry; returnCode 60000 in its
        // answer is reported as Cancel.
        answer(4002, new Intent().putExtra("returnCode", 60000));
        assertEquals("call_as Iap|Cancel", last());
    }

    @Test
    public void doConsumeConsumesTheTokenKeptFromTheHistoryAtTheStore() throws Exception {
        own("coins", "t1", 0, true);
        init();
        // The history query is expected to keep t1's token, which doConsume then uses; the second
        // query finds nothing, so its event ends in an empty list after History|.
        call("queryPurchases", FREObject.newObject(0));
        call("doConsume", FREObject.newObject("coins"));
        call("queryPurchases", FREObject.newObject(0));
        assertEquals(Arrays.asList(READY, "call_as Iap|History|coins", "call_as Iap|History|"), host.events);
    }

    @Test
    public void gotoMarketOpensTheUrlInTheHuaweiMarket() {
        // gotoMarket is called without init and still starts the market activity.
        call("gotoMarket", FREObject.newObject("appmarket://details?id=com.example"));
        Intent market = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals(Uri.parse("appmarket://details?id=com.example"), market.getData());
    }

    @Test
    public void disposingTheContextStopsListeningForActivityResults() {
        init();
        call("doPurchase", FREObject.newObject("coins"));
        // After dispose, the pay screen's answer must send no event, leaving only the ready event.
        host.context.dispose();
        answer(4002, new Intent().putExtra("returnCode", 60000));
        assertEquals(Collections.singletonList(READY), host.events);
    }

    @Test
    public void notSignedInAsksForSignInAndIsReadyOnItsSuccess() {
        // With this env-ready failure, init sends no event and is expected to start a screen with
        // request code 2001; returnCode 0 from that screen turns into the ready event.
        IapClient.setEnvReadyFailure(60050);
        init();
        assertTrue(host.events.isEmpty());
        answer(2001, new Intent().putExtra("returnCode", 0));
        assertEquals(Collections.singletonList(READY), host.events);
    }

    @Test
    public void notSupportedLeavesLaterCallsSilent() throws Exception {
        // After this env-ready failure, no later call sends an event or starts a screen, even
        // though the store owns a purchase.
        IapClient.setEnvReadyFailure(60054);
        own("coins", "t1", 0, true);
        init();
        call("queryProducts", FREArray.newArray(FREObject.newObject("coins")), FREObject.newObject(0));
        call("queryPurchases", FREObject.newObject(0));
        call("doPurchase", FREObject.newObject("coins"));
        assertTrue(host.events.isEmpty());
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyFails() throws Exception {
        init();
        call("doPurchase", FREObject.newObject("coins"));
        // The purchase data is signed as other data, so the check fails and Failed is reported.
        answer(4002, paid(purchase("coins", "t1", 0), sign("other data")));
        assertEquals("call_as Iap|Failed", last());
    }

    @Test
    public void verifiedPurchaseIsBoughtAndItsTokenConsumedAtTheStore() throws Exception {
        String data = own("coins", "t1", 0, true);
        init();
        call("doPurchase", FREObject.newObject("coins"));
        // The answer carries the same data as the owned purchase, correctly signed; the consume
        // that follows removes its token, and the next history query comes back empty.
        answer(4002, paid(data, sign(data)));
        assertEquals("call_as Iap|Bought|coins|true", last());
        call("doConsume", FREObject.newObject("coins"));
        call("queryPurchases", FREObject.newObject(0));
        assertEquals("call_as Iap|History|", last());
    }

    @Test
    public void nonConsumableIsBoughtAsSuchOnceQueryProductsSawItWithType1() {
        init();
        call("doPurchase", FREObject.newObject("vip"));
        // Before queryProducts has seen vip with type 1, buying it starts no pay screen.
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        call("queryProducts", FREArray.newArray(FREObject.newObject("vip")), FREObject.newObject(1));
        call("doPurchase", FREObject.newObject("vip"));
        assertNotNull(shadowOf(host.activity).getNextStartedActivityForResult());
    }

    private static KeyPair newKeys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            // A missing RSA generator fails class setup as an assertion error instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Signs with the private key in the form CipherUtil.doCheck verifies: SHA256withRSA over the
     * UTF-8 bytes, with the result Base64-encoded.
     */
    private static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String purchase(String id, String token, int state) {
        // purchaseType is always 0 in these tests; only id, token and state vary.
        return "{\"productId\":\"" + id + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state
                + ",\"purchaseType\":0}";
    }

    /** The store owns a consumable purchase, signed by the store or (verified false) not. */
    private static String own(String id, String token, int state, boolean verified) throws Exception {
        String data = purchase(id, token, state);
        // An unverified purchase is signed over other data, so its signature is well formed yet
        // fails the check.
        IapClient.addOwnedPurchase(data, sign(verified ? data : "other data"));
        return data;
    }

    private static Intent paid(String data, String signature) {
        return new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", data)
                .putExtra("inAppDataSignature", signature);
    }

    private void init() {
        // The public key's X.509 encoding in Base64, the form CipherUtil.doCheck decodes.
        call("init", FREObject.newObject(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())));
    }

    private void call(String name, FREObject... args) {
        host.call(name, args);
        // Idles after every call, so answers posted to the main thread have arrived before the
        // next assertion.
        AirHost.idle();
    }

    private String last() {
        // Throws when no event has arrived, which fails the test.
        return host.events.get(host.events.size() - 1);
    }

    /** The user's answer to the screen started for requestCode, as Android hands it back to the activity. */
    private void answer(int requestCode, Intent answer) {
        ShadowActivity.IntentForResult screen = shadowOf(host.activity).getNextStartedActivityForResult();
        // Checks that the next screen started for result carries the expected request code before
        // answering; the answer always goes back as RESULT_OK, with the outcome in the extras.
        assertEquals(requestCode, screen.requestCode);
        shadowOf(host.activity).receiveResult(screen.intent, Activity.RESULT_OK, answer);
        AirHost.idle();
    }
}
