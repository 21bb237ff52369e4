/*
 * Groups billing constants: API version, item type names, bundle keys and the success response
 * code.
 */
package com.melraren.homeworkoutsuite.purchase;

public class PurchaseItem {

    public final static int VERSION = 3;
    public final static boolean DEBUG = true;
    public static final String TYPE_INAPP = "inapp";
    public static final String TYPE_SUBSCRIPTION = "subs";

    /**
     * Begins with the same app key that PurchaseConstants switches on, so changing that key means
     * updating this payload too.
     */
    public static final String PAYLOAD = PurchaseConstants.BUTT_AND_LEGS + ":XXXX:fitvendor";

    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    static final String IN_APP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String DETAILS_LIST = "DETAILS_LIST";

    static final String PURCHASED_LIST = "INAPP_PURCHASE_ITEM_LIST";

    public static final int RESPONSE_CODE_SUCCESS = 0;

    public static final String ITEM_DETAILS = "ITEM_ID_LIST";
    public static final String BUY_INTENT = "BUY_INTENT";
}
