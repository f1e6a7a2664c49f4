/*
 * Stand-in for the HMS IAP SDK's IapClient: a store that is ready and answers unpaid. It sells the
 * products that the host side registers and owns only the purchases that a test adds; it makes and
 * holds no signing key. Its screens (sign-in, pay) are intents started for result, and the user's
 * answer is their result: "returnCode" and, for a payment, "inAppPurchaseData" and
 * "inAppDataSignature". Not packed into the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_NONCONSUMABLE = 1;
    }

    private record Purchase(String data, String signature, int priceType) {}

    private static final List<ProductInfo> catalogue = new ArrayList<>();
    /** Owned purchases by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int envReadyFailure;

    /** Host hook: the store sells this product. */
    public static void addProduct(String productId, int priceType, String price) {
        catalogue.add(new ProductInfo(productId, priceType, price));
    }

    /** Host hook: isEnvReady fails with this code (60050: not signed in, with the sign-in screen; 60054: not supported); 0 is ready. */
    public static void setEnvReadyFailure(int statusCode) {
        envReadyFailure = statusCode;
    }

    /** Host hook (tests): the store owns this purchase (JSON data and its signature). */
    public static void addOwnedPurchase(String data, String signature) throws JSONException {
        InAppPurchaseData purchase = new InAppPurchaseData(data);
        owned.put(purchase.getPurchaseToken(), new Purchase(data, signature, purchase.getPurchaseType()));
    }

    /** Host hook: an empty catalogue, nothing owned, ready. */
    public static void reset() {
        catalogue.clear();
        owned.clear();
        envReadyFailure = 0;
    }

    private static <T> Task<T> failure(int statusCode, Intent resolution) {
        return new Task<>(null, new IapApiException(new Status(statusCode, resolution)));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (envReadyFailure != 0) {
            return failure(envReadyFailure, envReadyFailure == 60050 ? new Intent("com.huawei.hms.SIGN_IN") : null);
        }
        return new Task<>(new IsEnvReadyResult(), null);
    }

    /**
     * Answers from the host-registered catalogue, while the real client asks the store's server
     * for the products set up there.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<>();
        for (ProductInfo product : catalogue) {
            if (product.getPriceType() == req.getPriceType() && req.getProductIds().contains(product.getProductId())) {
                found.add(product);
            }
        }
        return new Task<>(new ProductInfoResult(0, null, found), null);
    }

    /**
     * Everything owned comes back in one answer, with no continuation token, while the real store
     * can page its answer and take a token for the next page.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.priceType() == req.getPriceType()) {
                data.add(purchase.data());
                signatures.add(purchase.signature());
            }
        }
        return new Task<>(new OwnedPurchasesResult(data, signatures), null);
    }

    /** The pay screen for a product that the store sells with that price type; otherwise a failure. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        for (ProductInfo product : catalogue) {
            if (product.getProductId().equals(req.getProductId()) && product.getPriceType() == req.getPriceType()) {
                Intent payScreen = new Intent("com.huawei.hms.iap.PAY").putExtra("productId", req.getProductId());
                return new Task<>(new PurchaseIntentResult(new Status(0, payScreen)), null);
            }
        }
        return failure(-1, null);
    }

    /** Drops the purchase with that token from what is owned; an unknown token fails. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (owned.remove(req.getPurchaseToken()) == null) {
            return failure(-1, null);
        }
        return new Task<>(new ConsumeOwnedPurchaseResult(), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}
