/*
 * Connects the Huawei in-app purchase service to a Flash/AIR host through one shared instance.
 * init registers for activity results, creates the IAP client and checks that the environment is
 * ready. getPurchases, queryProducts and doPurchase send requests only after the state becomes
 * CHECKED. Results come back asynchronously as pipe-delimited strings through
 * HuaweiExtension.context.send2Flash, such as "Iap|Ready", "Iap|History|gem#coin" or
 * "Iap|Bought|gem|true". Steps that need UI start a resolution activity, and onActivityResult
 * handles its outcome by request code. Product types learned by queryProducts choose doPurchase's
 * price type, and tokens stored for verified consumable purchases are what consume looks up.
 */
package com.mellero.anes.huaweipay3;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.HuaweiActivityResultCallback;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Receives activity results from the AIR activity wrapper once init has registered it, so login
 * and payment screens report back here.
 */
public class HuaweiPay implements HuaweiActivityResultCallback {
	private static final String TAG = "HuaweiPay";
	private static HuaweiPay instance = null;

	/**
	 * Creates the instance lazily on the first call; every later call returns that same object and
	 * its accumulated lists and maps.
	 */
	public static HuaweiPay getInstance() {
		if (instance == null) {
			instance = new HuaweiPay();
		}
		return instance;
	}

	private Activity activity;
	private IapClient client;

	/**
	 * Forwards a product id carried in msg.obj to the host as an "Iap|History|" message; the
	 * no-argument Handler constructor binds it to the Looper of the thread that builds this
	 * instance.
	 */
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			String productId = (String) msg.obj;
			HuaweiExtension.context.send2Flash("Iap|History|" + productId);
		}
	};


	/**
	 * Filled by queryProducts from each returned product's price type and read by doPurchase to
	 * choose the price type; ids are appended on every query, never removed.
	 */
	private ArrayList<String> nonconsumeIds = new ArrayList<>();
	private ArrayList<String> consumeIds = new ArrayList<>();
	private ArrayList<String> subsIds = new ArrayList<>();
	/**
	 * Gates every request method: UNKNOWN at start, CHECKED after readiness or a successful login,
	 * NOT_SUPPORT when code 60054 is reported.
	 */
	private SupportStatus supportStatus = SupportStatus.UNKNOWN;
	private Map<String, String> signMap = new HashMap<>();
	/**
	 * Maps a product id to the purchase token of its consumable purchase; a later put for the same
	 * id replaces the earlier token, and consume reads from it.
	 */
	private Map<String, String> purchaseDataMap = new HashMap<>();

	public enum SupportStatus {
		UNKNOWN, CHECKED, NOT_SUPPORT
	}


	/**
	 * Package-private, so code outside this package must go through getInstance.
	 */
	HuaweiPay() {
	}

	/**
	 * Must run before any other method: it stores the key used for signature checks, registers the
	 * result listener before any resolution can start, and creates the client the other methods
	 * use.
	 */
	public void init(String pubKey) {
		Log.d(TAG, "init hms");
		Key.publicKey = pubKey;
		AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener(this);
		activity = AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
		client = Iap.getIapClient(activity);
		//Make sure shop available

		Task<IsEnvReadyResult> task = client.isEnvReady();
		task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
			@Override
			public void onSuccess(IsEnvReadyResult result) {
				Log.d(TAG, "SDK ready");
				// Marks the state CHECKED and sends "Iap|Ready" to the host.
				onBillingSupportChecked();
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.d(TAG,"sdk not ready "+e.getLocalizedMessage());
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException)e;
					Status status = apiException.getStatus();
					Log.d(TAG,"status code "+status.getStatusCode());
					// Code 60050 is logged as "not login" and, when the status carries a
					// resolution, starts the login screen.
					if (status.getStatusCode() == 60050) {
						Log.d(TAG, "not login");
						// Prompt the user to log in to a HUAWEI ID; the result arrives with request code 2001.
						if (status.hasResolution()) {
							try {
								status.startResolutionForResult(activity, 2001);
							} catch (IntentSender.SendIntentException exp) {
								exp.printStackTrace();
							}
						}
					}
					else if(status.getStatusCode() == 60054) {
						// Any other failure code leaves the state UNKNOWN, so later request
						// methods do nothing.
						supportStatus = SupportStatus.NOT_SUPPORT;
						Log.d(TAG,"huaweipay not supported in this area");
					}
				}
			}
		});
	}

	public void destroy() {
		// Only unregisters the result listener; the client, lists and maps stay as they are.
		AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(this);
	}

	// Error Handler
	private void startResolutionForResult(Status status, int resolutionCode) {
		// Starts the status's resolution against the wrapper's current activity if it has one; a
		// SendIntentException is swallowed with no log.
		try {
			if (status != null && status.hasResolution()) {
				status.startResolutionForResult(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity(),
						resolutionCode);
			}
		} catch (android.content.IntentSender.SendIntentException exp) {

		}
	}

	/**
	 * Called after readiness succeeds and after a login result of 0.
	 */
	public void onBillingSupportChecked() {
		supportStatus = SupportStatus.CHECKED;
		HuaweiExtension.context.send2Flash("Iap|Ready");
	}


	public void getPurchases(int type) {
		// Does nothing unless the state is CHECKED; the host gets no message in that case.
		if(supportStatus == SupportStatus.CHECKED)
		{
			OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
			ownedPurchasesReq.setPriceType(type);
			Task<OwnedPurchasesResult> task =  client.obtainOwnedPurchases(ownedPurchasesReq);
			task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
				@Override
				public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
					// Obtain the execution result.
					if(ownedPurchasesResult != null && ownedPurchasesResult.getInAppPurchaseDataList() != null) {
						ArrayList<String> productIds = new ArrayList<>();
						for(int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++){
							// Obtain purchase data.
							String inAppPurchaseData = ownedPurchasesResult.getInAppPurchaseDataList().get(i);

							// Signatures are read by the same index as the purchase data list.
							String inAppSignature = ownedPurchasesResult.getInAppSignature().get(i);
							// Verify the signature using the RSA public key provided by IAP.
							if (CipherUtil.doCheck(inAppPurchaseData, inAppSignature, Key.getPublicKey())) {
								try {
									InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
									// Only entries with purchase state 0 are reported. Owned "gem"
									// and "coin" give "Iap|History|gem#coin", and none gives
									// "Iap|History|" with an empty tail.
									if (inAppPurchaseDataBean.getPurchaseState() == 0) {
										productIds.add(inAppPurchaseDataBean.getProductId());
										// Tokens are stored only when consumables were requested,
										// so consume can act on them later.
										if(type == IapClient.PriceType.IN_APP_CONSUMABLE)
											purchaseDataMap.put(inAppPurchaseDataBean.getProductId(), inAppPurchaseDataBean.getPurchaseToken());
									}
								} catch (JSONException e) {
								}
							} else {
								Log.d(TAG,"verified failed "+inAppPurchaseData+"//"+inAppSignature+"//"+Key.getPublicKey());
							}
						}
						HuaweiExtension.context.send2Flash("Iap|History|" + TextUtils.join("#",productIds));
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					if (e instanceof IapApiException) {
						IapApiException apiException = (IapApiException)e;
						int returnCode = apiException.getStatusCode();
						Log.d(TAG,"getpurchase failed "+returnCode);
					}
				}
			});
		}
	}


	public void queryProducts(ArrayList<String> productIds, int type) {
		Log.d(TAG,"queryProducts "+TextUtils.join(",",productIds)+",type "+type);
		// Unless the state is CHECKED, the call only logs its arguments.
		if(supportStatus == SupportStatus.CHECKED) {
			ProductInfoReq req = new ProductInfoReq();
			// priceType: 0: consumable; 1: non-consumable; 2: auto-renewable subscription
			req.setPriceType(type);
			req.setProductIds(productIds);
			// Call the obtainProductInfo method to obtain product details.
			Task<ProductInfoResult> task =  this.client.obtainProductInfo(req);
			task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
				@Override
				public void onSuccess(ProductInfoResult result) {
					if (null != result) {
						// A non-zero return code only logs the error message, so the host gets
						// nothing.
						if (result.getReturnCode() == 0) {
							List<ProductInfo> productList = result.getProductInfoList();
							List<String> productDetails = new ArrayList<>();
							for (ProductInfo detail : productList) {
								// Ids are appended on every query, so repeats create duplicates,
								// which contains() ignores.
								if(detail.getPriceType() == IapClient.PriceType.IN_APP_NONCONSUMABLE)
									nonconsumeIds.add(detail.getProductId());
								else if(detail.getPriceType() == IapClient.PriceType.IN_APP_CONSUMABLE)
									consumeIds.add(detail.getProductId());

								// Each product becomes "id#price", and the entries are joined with
								// "_K_". Two products "gem" at "6.00" and "vip" at "12.00" produce
								// "productDetails|gem#6.00_K_vip#12.00".
								productDetails.add(String.format("%s#%s",detail.getProductId(),detail.getPrice()));
							}
							// An empty product list sends no message.
							if(productDetails.size() > 0) {
								HuaweiExtension.context.send2Flash(String.format("productDetails|%s",
										TextUtils.join("_K_", productDetails)));
							}
						} else {
							Log.d(TAG,"Query products info failed "+result.getErrMsg());
						}
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					if (e instanceof IapApiException) {
						IapApiException apiException = (IapApiException)e;
						int returnCode = apiException.getStatusCode();
						Log.d(TAG,"queryPurchase failed with error "+returnCode);
					}
				}
			});
		}
	}

	public void doPurchase(String productId) {
		if (SupportStatus.CHECKED == supportStatus){
			PurchaseIntentReq req = new PurchaseIntentReq();
			req.setProductId(productId);
			int type = IapClient.PriceType.IN_APP_CONSUMABLE;
			// The type is consumable unless the id was seen only as non-consumable, so ids never
			// queried are bought as consumable.
			if(!consumeIds.contains(productId) && nonconsumeIds.contains(productId)) type = IapClient.PriceType.IN_APP_NONCONSUMABLE;
			req.setPriceType(type);
			Task<PurchaseIntentResult> task = client.createPurchaseIntent(req);
			task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
				@Override
				public void onSuccess(PurchaseIntentResult result) {
					// Obtain the payment result.
					if(result != null) {
						Status status = result.getStatus();
						// The payment screen starts with request code 4002, whose result
						// onActivityResult parses. Without a resolution, nothing happens and the
						// host is not told.
						if (status.hasResolution()) {
							try {
								// Start the activity for IAP to get the payment result.
								status.startResolutionForResult(activity, 4002);
							} catch (IntentSender.SendIntentException exp) {
								Log.d(TAG,exp.getLocalizedMessage());
							}
						}
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					if (e instanceof IapApiException) {
						IapApiException apiException = (IapApiException)e;
						int returnCode = apiException.getStatusCode();
						Log.d(TAG,"getBuyIntent return Code "+returnCode);
					} else {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}

	}

	public void consume(String productId) {
		// Acts only on ids that have a stored token. Success and failure are only logged; the host
		// receives no message.
		if (purchaseDataMap.containsKey(productId)) {
			ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();

			// Purchase token stored for the product when its purchase was verified.
			String purchaseToken = purchaseDataMap.get(productId);
			if (!TextUtils.isEmpty(purchaseToken)) {
				req.setPurchaseToken(purchaseToken);
				Task<ConsumeOwnedPurchaseResult> task = client.consumeOwnedPurchase(req);
				task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {

					@Override
					public void onSuccess(ConsumeOwnedPurchaseResult result) {
						Log.d(TAG,"Consume success");
					}
				}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						if (e instanceof IapApiException) {
							IapApiException apiException = (IapApiException) e;
							int returnCode = apiException.getStatusCode();
							Log.d(TAG, "Consume purchase failed. return code " + returnCode);
						}
						else
						{
							Log.d(TAG,"Consume failed with error "+ e.getLocalizedMessage());
						}
					}
				});
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Activity result " + requestCode);
		// Parses payment results; return codes not listed in the switch send nothing to the host.
		if ((requestCode == 4002 || requestCode == 4001) && data != null) {
			PurchaseResultInfo purchaseResultInfo = client.parsePurchaseResultInfoFromIntent(data);
			switch (purchaseResultInfo.getReturnCode()) {
				case 60000:
					Log.d(TAG, "user canceled");
					HuaweiExtension.context.send2Flash("Iap|Cancel");
					break;
				case -1:
				case 60051:
					// For -1 and 60051, owned consumables are queried again, so the host hears of
					// them through "Iap|History|..." instead of "Iap|Bought|...".
					getPurchases(IapClient.PriceType.IN_APP_CONSUMABLE);
					break;
				case 0:
					String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
					String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
					String purchaseToken = null;
					// The id starts empty, so a JSON parse failure leads to "Iap|Failed".
					String productId = "";
					int productType = 0;
					try {
						InAppPurchaseData iData = new InAppPurchaseData(inAppPurchaseData);
						productId = iData.getProductId();
						productType = iData.getPurchaseType();
						purchaseToken = iData.getPurchaseToken();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The purchase counts only with a non-empty id and a signature that verifies
					// against the stored public key.
					if(!TextUtils.isEmpty(productId) && CipherUtil.doCheck(inAppPurchaseData, inAppPurchaseDataSignature, Key.getPublicKey())) {
						if(productType == IapClient.PriceType.IN_APP_CONSUMABLE)
							purchaseDataMap.put(productId, purchaseToken);
						// A verified purchase of "gem" sends "Iap|Bought|gem|true".
						HuaweiExtension.context.send2Flash("Iap|Bought|" + productId + "|true");
					}
					else
					{
						HuaweiExtension.context.send2Flash("Iap|Failed");
					}
					break;
			}
		}
		if(requestCode == 2001) {
			// The code stays 1 when there is no data and becomes -1 when the extra is absent; both
			// reach the log-only branch.
			int returnCode = 1;
			if(data != null) {
				returnCode = data.getIntExtra("returnCode", -1);
			}

			// 60054 marks the service unsupported, and 0 completes readiness, just as a successful
			// environment check does.
			if (returnCode == 60054) {
				supportStatus = SupportStatus.NOT_SUPPORT;
			} else if (returnCode == 0) {
				onBillingSupportChecked();
			} else {
				Log.d(TAG,"User cancel login");
			}
		}

		// Only a non-zero result is logged; the support state is not changed here.
		if(requestCode == 4005) {
			int returnCode = 1;
			if(data != null) {
				returnCode = data.getIntExtra("returnCode", -1);
			}
			if(returnCode != 0)
				Log.d(TAG, "Login failed");
		}
	}

}
