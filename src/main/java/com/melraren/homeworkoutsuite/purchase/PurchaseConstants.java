/*
 * Picks the store product ids for one workout app when the class loads. A static block switches on
 * a single app key, fills in the month, trial-month, yearly and full-access ids, and then gathers
 * the subscription ids into one array. The fields are plain mutable statics, so readers see the
 * chosen values only once the class has initialized.
 */
package com.melraren.homeworkoutsuite.purchase;

public class PurchaseConstants {

    public static final String ABS = "abs";
    public static final String CHEST_AND_ARMS = "chestAndArms";
    public static final String BUTT_AND_LEGS = "buttAndLegs";
    public static final String FAT_AND_LOSS = "fatLoss";
    public static final String YOGA = "yoga";
    public static final String PILATES = "pilates";
    private static final String MAIN = "main";

    /**
     * Assigned once in the static block below; a switch value with no matching case would leave
     * all four null.
     */
    public static String SUBSCRIPTION_MONTH;
    public static String SUBSCRIPTION_MONTH_WITH_TRIAL;
    public static String SUBSCRIPTION_YEAR;
    public static String FULL_ACCESS;

    /**
     * Holds only the three subscription ids; FULL_ACCESS is left out and is checked on its own
     * when purchases are parsed.
     */
    public static String[] SUBSCRIPTIONS_LIST;

    static {
        // Product ids depend on the app this build belongs to
        switch (BUTT_AND_LEGS) {
            // The switch value is the BUTT_AND_LEGS constant, so only that case runs; the other
            // cases hold the ids for the other app keys and take effect only if the switched key
            // changes.
            case ABS:
                SUBSCRIPTION_MONTH = "com.example.fitvendor.fiveminabs.monthly";
                SUBSCRIPTION_MONTH_WITH_TRIAL = "com.example.fitvendor.fiveminabs.monthly2";
                SUBSCRIPTION_YEAR = "com.example.fitvendor.fiveminabs.yearly";
                FULL_ACCESS = "com.example.fitvendor.fiveminuteabs.full";
                break;
            case CHEST_AND_ARMS:
                SUBSCRIPTION_MONTH = "com.example.fitvendor.fiveminchestandarms.monthyla";
                SUBSCRIPTION_MONTH_WITH_TRIAL = "com.example.fitvendor.fiveminchestandarms.monthylb";
                SUBSCRIPTION_YEAR = "com.example.fitvendor.fiveminchestandarms.yearlyb";
                FULL_ACCESS = "com.example.fitvendor.fiveminachestandarms.full";
                break;

            case BUTT_AND_LEGS:
                SUBSCRIPTION_MONTH = "com.example.fitvendor.fiveminbuttandlegs.monthlya";
                SUBSCRIPTION_MONTH_WITH_TRIAL = "com.example.fitvendor.fiveminbuttandlegs.monthlyb";
                SUBSCRIPTION_YEAR = "com.example.fitvendor.fiveminbuttandlegs.yearlya";
                FULL_ACCESS = "com.example.fitvendor.fiveminbuttandlegs.full";
                break;
            case YOGA:
                SUBSCRIPTION_MONTH = "com.example.fitvendor.fiveminyoga.monthly";
                SUBSCRIPTION_MONTH_WITH_TRIAL = "com.example.fitvendor.fiveminyoga.monthlyb";
                SUBSCRIPTION_YEAR = "com.example.fitvendor.fiveminyoga.yearly";
                FULL_ACCESS = "com.example.fitvendor.fiveminyoga.full";
                break;
            case PILATES:
                SUBSCRIPTION_MONTH = "com.example.fitvendor.fiveminpilates.monthly";
                SUBSCRIPTION_MONTH_WITH_TRIAL = "com.example.fitvendor.fiveminpilates.monthlyb";
                SUBSCRIPTION_YEAR = "com.example.fitvendor.fiveminpilates.yearly";
                FULL_ACCESS = "com.example.fitvendor.fiveminpilates.full";
                break;
            case FAT_AND_LOSS:
                SUBSCRIPTION_MONTH = "com.example.fitvendor.fiveminfatloss.monthly";
                SUBSCRIPTION_MONTH_WITH_TRIAL = "com.example.fitvendor.fiveminfatloss.monthlyb";
                SUBSCRIPTION_YEAR = "com.example.fitvendor.fiveminfatloss.yearly";
                FULL_ACCESS = "com.example.fitvendor.fiveminfatloss.full";
                break;
        }

        // Order is month, year, then trial month, which differs from the field order above, so
        // code that indexes this array must follow this order.
        SUBSCRIPTIONS_LIST = new String[]{SUBSCRIPTION_MONTH, SUBSCRIPTION_YEAR, SUBSCRIPTION_MONTH_WITH_TRIAL};
    }

}
