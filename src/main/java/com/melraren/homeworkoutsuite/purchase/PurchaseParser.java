/*
 * Turns Google Play Billing query results into stored entitlements and acknowledges purchases.
 * parseSubscriptions records purchased subscriptions, or clears them when none come back.
 * parsePurchase turns on full access, and processBuyData saves SKUs from a fresh buy. Both parse
 * methods acknowledge each purchased item that is not yet acknowledged.
 */
package com.melraren.homeworkoutsuite.purchase;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.ArrayList;
import java.util.List;

public class PurchaseParser {

    /**
     * A null or empty list counts as no subscriptions and clears the stored one, unless
     * Preference.IS_DEBUG is set.
     */
    public static void parseSubscriptions(Purchase.PurchasesResult purchases, BillingClient mBillingClient) {
        List<Purchase> items = purchases.getPurchasesList();
        if (items != null && !items.isEmpty()) {
            Log.d("PurchaseBaseActivity", "resolvePurchases");
            // Only PURCHASED entries are handed over; pending ones still reach the loop below, but
            // its state check skips them.
            Preference.resolvePurchases(purchasedOnly(items));
            for (Purchase purchase : items) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    // The listener ignores the result, so the caller never learns whether
                    // acknowledgement succeeded.
                    AcknowledgePurchaseResponseListener listener = billingResult -> {
                    };
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }
            }
        } else {
            Log.d("PurchaseBaseActivity", "clearSubscription");

            if (Preference.IS_DEBUG) return;
            Preference.clearSubscription();

        }
    }

    /**
     * Unlike parseSubscriptions, an empty result changes nothing here, so this method never clears
     * full access once it is set.
     */
    public static void parsePurchase(Purchase.PurchasesResult purchases, BillingClient mBillingClient) {
        List<Purchase> items = purchases.getPurchasesList();
        if (items == null || items.isEmpty()) return;
        for (Purchase item : items) {
            Log.d("PurchaseBaseActivity", "parsePurchase");

            // Only a PURCHASED item whose SKU equals FULL_ACCESS turns on full access; other SKUs
            // are only acknowledged.
            if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && PurchaseConstants.FULL_ACCESS.equals(item.getSku()))
                Preference.setFullAccess(true);
            if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !item.isAcknowledged()) {
                AcknowledgePurchaseResponseListener listener = billingResult -> {
                };
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(item.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }
    }

    /**
     * Returns false for a null or empty list, or at the first null SKU, which stops the loop after
     * earlier items were already saved; returns true even when no item is PURCHASED.
     */
    public static boolean processBuyData(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) return false;
        for (Purchase purchase : purchases) {
            String sku = purchase.getSku();
            if (sku == null) return false;
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            Preference.saveSubscription(sku);
        }
        return true;
    }

    private static List<Purchase> purchasedOnly(List<Purchase> items) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : items) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) result.add(purchase);
        }
        return result;
    }
}
