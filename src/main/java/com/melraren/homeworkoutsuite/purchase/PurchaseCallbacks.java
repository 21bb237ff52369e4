/*
 * Declares three billing steps, loading details, buying and querying owned items, each with a done
 * callback.
 */
package com.melraren.homeworkoutsuite.purchase;

public interface PurchaseCallbacks {

    void onPurchaseDetailsLoadDone();

    void loadPurchaseDetails();

    void onMakePurchaseDone();

    void makePurchase(String sku);

    void queryUserPurchase();

    void onQueryUserPurchaseDone();

}
