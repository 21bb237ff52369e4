/*
 * Connects a Play Billing client when the screen is created. Product-detail loads, purchase-status
 * queries and purchase launches run on a background HandlerThread, and outcomes go back to the
 * main thread through a second Handler. Each public entry point checks the connection flag,
 * creates the worker on demand and posts one of three message codes. handleMessage on the worker
 * makes the billing calls and answers with the same code to UiHandlerCallback, which shows errors
 * and calls the hooks subclasses override. The outcome of a launched purchase arrives in
 * onPurchasesUpdated, and the worker thread is stopped after every message and recreated by the
 * next request.
 */
package com.melraren.homeworkoutsuite.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.purchase.PurchaseCallbacks;
import com.melraren.homeworkoutsuite.purchase.PurchaseConstants;
import com.melraren.homeworkoutsuite.purchase.PurchaseParser;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
  Activity that can perform queries to Google Play purchases database
 */
public abstract class PurchaseBaseActivity extends BaseActivity implements Handler.Callback, PurchaseCallbacks, PurchasesUpdatedListener {
    private static final String TAG = "PurchaseBaseActivity";
    /**
     * Both handlers share these codes. A worker message is answered by a main-thread message with
     * the same code, carrying a Boolean for the first two codes and a BillingResult or null for
     * MESSAGE_BUY_INTENT.
     */
    private static final int MESSAGE_USER_PURCHASE = 1;
    private static final int MESSAGE_SKU_DETAILS = 2;
    private static final int MESSAGE_BUY_INTENT = 3;

    /**
     * Set to null when the service disconnects; handleMessage checks it before any billing call.
     */
    private BillingClient billingClient;
    private Handler mUiHandler;
    private Handler mWorkerHandler;
    /**
     * Guards every public request. It becomes true only after setup finishes, and false on
     * disconnect or destroy.
     */
    private boolean isConnectedToBillingService = false;

    /**
     * This listener serves both the subscription and the one-time product queries. Each load
     * therefore produces two MESSAGE_SKU_DETAILS replies and two onPurchaseDetailsLoadDone calls.
     */
    private SkuDetailsResponseListener skuDetailsListener = (result, list) -> {

        int code = result.getResponseCode();
        Log.i(TAG, "onSkuDetailsResponse: " + code + " " + result.getDebugMessage());

        // An OK code with an empty list still counts as success, because only a null list is
        // rejected.
        if (hasResponseSKUDetails(code, list)) {
            // Process the result.

            Preference.resolvePurchaseInfo(list);

            // The details are passed to Preference.resolvePurchaseInfo before the success reply is
            // posted.
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_SKU_DETAILS, Boolean.valueOf(true)));
        } else {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_SKU_DETAILS, Boolean.valueOf(false)));
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Billing setup starts on every creation, so subclasses get a connection attempt without
        // calling anything.
        initialize();
    }

    public void initialize() {

        mUiHandler = new Handler(new UiHandlerCallback());


        // The billing library requires enablePendingPurchases to build a client. setListener(this)
        // routes purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The billingClient is ready. You can query purchases here.
                Log.d(TAG, "onBillingSetupFinished");
                isConnectedToBillingService = true;
                // Product details start loading as soon as the connection is ready.
                loadPurchaseDetails();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                // After a disconnect the client is dropped and not reconnected here. Later
                // requests fail the connection check and show an error snackbar.
                billingClient = null;
                isConnectedToBillingService = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The worker looper is stopped before the billing connection is ended.
        quitWork();

        if (billingClient != null) {
            isConnectedToBillingService = false;
            billingClient.endConnection();
        }
    }

    @Override
    public void loadPurchaseDetails() {
        // Without a connection the user sees the query-failure snackbar and no worker is started.
        if (!isConnectedToBillingService) {
            showErrorSnackBar(getString(R.string.fail_to_query_purchases));
            return;
        }
        initWorkIfNeed();
        mWorkerHandler.sendMessage(mWorkerHandler.obtainMessage(MESSAGE_SKU_DETAILS));
    }

    @Override
    public void queryUserPurchase() {
        // isProcessed stays false when there is no connection, so the failure snackbar is shown
        // instead of posting a message.
        boolean isProcessed = false;
        if (isConnectedToBillingService) {
            initWorkIfNeed();
            if (mWorkerHandler != null) {
                mWorkerHandler.sendMessage(mWorkerHandler.obtainMessage(MESSAGE_USER_PURCHASE));
                isProcessed = true;
            }
        }

        if (!isProcessed)
            showErrorSnackBar(getString(R.string.fail_to_query_purchases));
    }

    @Override
    public void makePurchase(String sku) {
        if (isConnectedToBillingService) {
            initWorkIfNeed();
            // The sku travels to the worker in msg.obj.
            mWorkerHandler.sendMessage(mWorkerHandler.obtainMessage(MESSAGE_BUY_INTENT, sku));
        } else {
            showErrorSnackBar(getString(R.string.purchase_error));
        }
    }

    /**
     * Builds a subscription query from every id in PurchaseConstants.SUBSCRIPTIONS_LIST.
     */
    private SkuDetailsParams generateSubDetailsList() {

        List<String> listSubs = new ArrayList();
        Collections.addAll(listSubs, PurchaseConstants.SUBSCRIPTIONS_LIST);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(listSubs).setType(BillingClient.SkuType.SUBS);

        return params.build();
    }

    /**
     * Builds a one-time product query holding only PurchaseConstants.FULL_ACCESS.
     */
    private SkuDetailsParams generatePurchaseDetailsList() {
        List<String> listPurchases = new ArrayList<>();
        Collections.addAll(listPurchases, PurchaseConstants.FULL_ACCESS);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(listPurchases).setType(BillingClient.SkuType.INAPP);

        return params.build();
    }

    @Override
    public boolean handleMessage(Message msg) {

        // With the client gone, every message code gets a failed MESSAGE_SKU_DETAILS reply. A
        // purchase request therefore shows the query-failure text, not the purchase error.
        if (billingClient == null) {
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_SKU_DETAILS, Boolean.valueOf(false)));
            return false;
        }

        switch (msg.what) {
            case MESSAGE_USER_PURCHASE:
                // The history marks the user as having subscribed at least once only when the
                // first record has a non-empty sku. It never clears that flag.
                PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchaseHistoryRecordList != null && !purchaseHistoryRecordList.isEmpty()) {
                                if (purchaseHistoryRecordList.get(0).getSku().isEmpty()) {
                                    Log.d("isSubscribedOnce : ", "false");
                                } else {
                                    Log.d("isSubscribedOnce : ", "true - - " + purchaseHistoryRecordList.get(0).getSku() + " - " + purchaseHistoryRecordList.get(0).getPurchaseTime());
                                    Preference.setSubscribedAtLeastOnce(true);
                                }

                            } else {
                                Log.d("isSubscribedOnce : ", "false");
                            }
                        }
                    }
                };

                // The history query is asynchronous, so its outcome does not affect the
                // isProcessed reply sent below.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, purchaseHistoryResponseListener);


                // isProcessed ends true only when both queries return OK. For example,
                // subscriptions OK with one-time products failing gives false, and subscriptions
                // failing with one-time products OK also stays false.
                boolean isProcessed = false;
                // queryPurchases returns its result directly, which is why it runs here off the
                // main thread.
                Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if (subsResult != null && subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PurchaseParser.parseSubscriptions(subsResult, billingClient);
                    isProcessed = true;
                }

                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : result.getPurchasesList()) {
                        Log.d("isacknowledged(inapp) :", purchase.isAcknowledged() + " - - " + purchase.getSku());
                    }
                    PurchaseParser.parsePurchase(result, billingClient);
                } else {
                    isProcessed = false;
                }

                mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_USER_PURCHASE, Boolean.valueOf(isProcessed)));
                break;

            case MESSAGE_SKU_DETAILS:

                // Both queries share skuDetailsListener, and each posts its own reply.
                billingClient.querySkuDetailsAsync(generateSubDetailsList(), skuDetailsListener);
                billingClient.querySkuDetailsAsync(generatePurchaseDetailsList(), skuDetailsListener);

                break;
            case MESSAGE_BUY_INTENT:
                String sku = (String) msg.obj;


                // FULL_ACCESS is looked up among one-time products; any other sku is searched in
                // the subscription list.
                if (sku.equals(PurchaseConstants.FULL_ACCESS)) {

                    billingClient.querySkuDetailsAsync(generatePurchaseDetailsList(), (skuResult, list) -> {
                        boolean isLaunched = false;
                        int responseCode = skuResult.getResponseCode();
                        String debugMessage = skuResult.getDebugMessage();
                        // The flow launches for the first returned detail whose sku equals the
                        // requested one. If nothing matches or the query fails, a null result is
                        // posted and the main thread shows the purchase error.
                        if (hasResponseSKUDetails(responseCode, list)) {
                            for (SkuDetails sd : list) {
                                Log.i(TAG, "onSkuDetailsInappResponse: " + responseCode + " " + debugMessage + " - " + sd);
                                isLaunched = launchBillingFlowIfPossible(sku, sd);

                                if (isLaunched) {
                                    break;
                                }
                            }
                        }
                        if (!isLaunched) {
                            mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_BUY_INTENT, null));
                        }
                    });

                } else {
                    billingClient.querySkuDetailsAsync(generateSubDetailsList(), (skuResult, list) -> {
                        boolean isLaunched = false;
                        int responseCode = skuResult.getResponseCode();
                        String debugMessage = skuResult.getDebugMessage();

                        if (hasResponseSKUDetails(responseCode, list)) {
                            for (SkuDetails sd : list) {
                                Log.i(TAG, "onSkuDetailsSubResponse: " + responseCode + " " + debugMessage + " - " + sku + " - " + sd);
                                isLaunched = launchBillingFlowIfPossible(sku, sd);

                                if (isLaunched) {
                                    break;
                                }
                            }
                        }
                        if (!isLaunched) {
                            mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_BUY_INTENT, null));
                        }
                    });
                }

        }
        // The worker looper quits after every message, so each request starts a fresh thread
        // through initWorkIfNeed.
        quitWork();
        return false;
    }

    private boolean launchBillingFlowIfPossible(String sku, SkuDetails sd) {
        if (sku.equals(sd.getSku())) {

            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(sd).build();

            // The launch result goes to the main thread, where only a non-OK code produces an
            // error. The final purchase outcome comes separately through onPurchasesUpdated.
            BillingResult responseCode = billingClient.launchBillingFlow(PurchaseBaseActivity.this, flowParams);
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MESSAGE_BUY_INTENT, responseCode));
            return true;
        }

        return false;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        if (result == null) return;

        Log.d(TAG, "onPurchasesUpdated");
        int responseCode = result.getResponseCode();
        Log.e(TAG, "onPurchasesUpdated " + responseCode + " " + result.getDebugMessage());
        switch (responseCode) {

            // On OK, the purchases go to PurchaseParser.processBuyData. On success, the user is
            // marked as subscribed at least once, onMakePurchaseDone runs and ownership is
            // refreshed through queryUserPurchase.
            case BillingClient.BillingResponseCode.OK:
                boolean isSuccess = PurchaseParser.processBuyData(purchases);
                Log.d(TAG, isSuccess + " success");
                if (!isSuccess) {
                    showErrorSnackBar(getString(R.string.purchase_error));
                } else {
                    Preference.setSubscribedAtLeastOnce(true);
                    onMakePurchaseDone();
                    queryUserPurchase();
                }
                break;
            // A cancellation gets its own message. Every other code, including ITEM_ALREADY_OWNED,
            // shows the generic purchase error.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                showErrorSnackBar(getString(R.string.purchase_cancel));
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            default:
                showErrorSnackBar(getString(R.string.purchase_error));
                break;
        }
    }

    /**
     * Creates the worker thread, named after this class, and its Handler with this activity as
     * callback, but only when no worker exists.
     */
    private void initWorkIfNeed() {

        if (mWorkerHandler == null) {

            HandlerThread mWorkerThread = new HandlerThread(PurchaseBaseActivity.class.getName());

            mWorkerThread.start();

            mWorkerHandler = new Handler(mWorkerThread.getLooper(), this);
        }
    }

    /**
     * Quitting the looper ends the thread, and clearing the field lets the next request build a
     * new one.
     */
    private void quitWork() {
        if (mWorkerHandler != null) {
            mWorkerHandler.getLooper().quit();
            mWorkerHandler = null;
        }
    }

    private boolean hasResponseSKUDetails(int code, List<SkuDetails> data) {

        return (code == BillingClient.BillingResponseCode.OK && data != null);
    }

    /**
     * These three hooks do nothing here. Subclasses override them to react after a successful
     * purchase, after product details load and after the ownership query.
     */
    @Override
    public void onMakePurchaseDone() {

    }

    @Override
    public void onPurchaseDetailsLoadDone() {

    }

    @Override
    public void onQueryUserPurchaseDone() {

    }

    private class UiHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SKU_DETAILS:
                case MESSAGE_USER_PURCHASE: {
                    // A failed reply shows the snackbar only while a network is available, but the
                    // matching done hook runs either way.
                    boolean success = (Boolean) msg.obj;
                    if (hasConnection() && !success) {
                        showErrorSnackBar(getString(R.string.fail_to_query_purchases));
                    }

                    if (msg.what == MESSAGE_SKU_DETAILS) onPurchaseDetailsLoadDone();
                    if (msg.what == MESSAGE_USER_PURCHASE) onQueryUserPurchaseDone();
                    break;
                }
                case MESSAGE_BUY_INTENT:
                    BillingResult responseCode = (BillingResult) msg.obj;
                    // A null result means no matching product was launched. Both null and non-OK
                    // results show the purchase error only while a network is available.
                    if (responseCode == null || responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        if (hasConnection()) showErrorSnackBar(getString(R.string.purchase_error));
                    }
                    break;
            }
            return false;
        }
    }
}
