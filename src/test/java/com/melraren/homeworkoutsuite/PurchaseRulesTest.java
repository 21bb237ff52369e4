/*
 * Tests the purchase rules that decide paid access. The checks cover session locking, parsing of
 * bought data, and parsing of purchase and subscription results. Each test starts with no
 * subscription and no full access. Purchases are built from JSON by purchase and wrapped with an
 * OK code by result. Access is then read through AccessUtil and Preference.isTotalAllowed.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melraren.homeworkoutsuite.purchase.PurchaseConstants;
import com.melraren.homeworkoutsuite.purchase.PurchaseParser;
import com.melraren.homeworkoutsuite.utils.AccessUtil;
import com.melraren.homeworkoutsuite.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    /**
     * Handed to the parse methods as their client argument; it is only built here, never
     * connected.
     */
    private final BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build();

    @Before
    public void unpaid() {
        Preference.clearSubscription();
        Preference.setFullAccess(false);
    }

    @Test
    public void sessionsFromIndexThreeAreLockedUntilAccessIsGranted() {
        // Sessions 0 to 2 are open without payment, and session 3 is the first locked one.
        assertTrue(AccessUtil.isCurrentSessionUnlocked(2));
        assertFalse(AccessUtil.isCurrentSessionUnlocked(3));
        Preference.saveSubscription(PurchaseConstants.SUBSCRIPTION_YEAR);
        assertTrue(AccessUtil.isCurrentSessionUnlocked(5));
    }

    @Test
    public void boughtDataSavesOnlyPurchasedSubscriptions() throws Exception {
        // Both null and empty input return false.
        assertFalse(PurchaseParser.processBuyData(null));
        assertFalse(PurchaseParser.processBuyData(Collections.emptyList()));
        assertTrue(PurchaseParser.processBuyData(Arrays.asList(
                purchase(PurchaseConstants.SUBSCRIPTION_MONTH, Purchase.PurchaseState.PENDING))));
        assertFalse(Preference.isTotalAllowed());
        assertTrue(PurchaseParser.processBuyData(Arrays.asList(
                purchase(PurchaseConstants.SUBSCRIPTION_MONTH, Purchase.PurchaseState.PURCHASED))));
        assertTrue(Preference.isTotalAllowed());
    }

    @Test
    public void fullAccessOnlyForAPurchasedFullAccessProduct() throws Exception {
        // A pending full-access product and a purchased product with another id both leave access
        // denied.
        PurchaseParser.parsePurchase(result(purchase(PurchaseConstants.FULL_ACCESS, Purchase.PurchaseState.PENDING),
                purchase("other.product", Purchase.PurchaseState.PURCHASED)), client);
        assertFalse(Preference.isTotalAllowed());
        PurchaseParser.parsePurchase(result(purchase(PurchaseConstants.FULL_ACCESS, Purchase.PurchaseState.PURCHASED)), client);
        assertTrue(Preference.isTotalAllowed());
    }

    @Test
    public void subscriptionsAreClearedWhenNoneIsReturned() throws Exception {
        PurchaseParser.parseSubscriptions(result(purchase(PurchaseConstants.SUBSCRIPTION_YEAR, Purchase.PurchaseState.PURCHASED)), client);
        assertTrue(Preference.isTotalAllowed());
        // An OK result with no subscriptions clears the one saved before.
        PurchaseParser.parseSubscriptions(result(), client);
        assertFalse(Preference.isTotalAllowed());
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        // The JSON sets only the product id, a token and the purchase state, and the signature is
        // empty.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\",\"purchaseState\":" + state + "}", "");
    }

    private static Purchase.PurchasesResult result(Purchase... purchases) {
        List<Purchase> list = Arrays.asList(purchases);
        return new Purchase.PurchasesResult(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), list);
    }
}
