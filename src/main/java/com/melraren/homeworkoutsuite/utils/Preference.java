/*
 * Stores user settings, purchase state and recent session timestamps in one private
 * SharedPreferences file, opened lazily through the application instance. Every write uses apply,
 * which returns before the data reaches disk, except addSessionTimestamp, which uses commit. Each
 * bought SKU is saved as a key named after itself, and isTotalAllowed counts any of three
 * subscription keys or the full access flag as unlocking everything. Prices and descriptions live
 * under the SKU prefixed with price or description, and getters fall back to fixed defaults for
 * keys never written.
 */
package com.melraren.homeworkoutsuite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.app.MainApplication;
import com.melraren.homeworkoutsuite.purchase.PurchaseConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Preference {

    /**
     * Cached handle shared by every method, created on the first getSharedPreferences call.
     */
    private static SharedPreferences sharedPreferences;

    private static final String COUNTDOWN = "countdown";
    private static final String DESCRIPTION = "description";
    private static final String PRICE = "price";
    private static final String REST = "rest";
    private static final String REMINDER_MINUTES = "reminder_mins";
    private static final String REMINDER_HOURS = "reminder_hours";
    private static final String REMINDER_EVERY = "reminder_every";
    private static final String REMINDER_SWITCH = "reminder_switch";
    private static final String ENABLE_MUSIC = "enable_music";
    private static final String DIFFICULTY = "difficulty";
    private static final String GENDER = "gender";
    private static final String FULL_ACCESS = "full.access";
    private static final String VERSION_CODE = "version_code";

    private static final String SESSION_TIMESTAMPS = "session_timestamps";
    private static final String IS_USER_ENJOYING = "is_user_enjoying";

    private static final String SUBSCRIBED_AT_LEAST_ONCE = "subscribed_at_least_once";

    /**
     * Key for the exercise row written by saveCurrentExerciseRow.
     */
    private static String EXE_ROW = "exe_row";

    /**
     * Key whose stored false marks reminders as rescheduled; while absent, a reschedule is
     * reported as due.
     */
    private static final String RESCHEDULE_REMINDER = "reminder.schedule.version.1";

    /**
     * Name of the preferences file that every key here lives in.
     */
    private static final String PREF = "buttAndLegs";

    private static final boolean CUSTOM_DEBUG_CONTROL = false;
    public static boolean IS_DEBUG;

    private static final String DEBUG_CUT_SESSION = "cut.sessions";
    private static final String DEBUG_BUDDY_PURCHASE = "buddy.purchase";

    //----------------------------

    private static synchronized SharedPreferences getSharedPreferences() {
        // synchronized so two threads cannot both open and assign the handle;
        // MainApplication.instance() must already exist on first use.
        if(sharedPreferences == null)
            sharedPreferences = MainApplication.instance().getSharedPreferences(PREF, Context.MODE_PRIVATE);

        return sharedPreferences;
    }

    //----------------------------

    // method to get current app version code
    public static int getAppVersionCode() {
        // -1 means no version code has been stored yet.
        return getSharedPreferences().getInt(VERSION_CODE, -1);
    }

    //method to set current app version code
    public static void setAppVersionCode(int versionCode) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(VERSION_CODE, versionCode);
        editor.apply();
    }

    public static void saveCurrentExerciseRow(int realId) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(EXE_ROW, realId);
        editor.apply();
    }

    public static int getCurrentExerciseRow() {
        // 0 when no row has been saved.
        return getSharedPreferences().getInt(EXE_ROW, 0);

    }

    // get reminder hour
    public static int getReminderHours() {
        return getSharedPreferences().getInt(REMINDER_HOURS, 0);
    }

    // set reminder hour
    public static void setReminderHours(int hour) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(REMINDER_HOURS, hour);
        editor.apply();
    }

    // get reminder minute
    public static int getReminderMinutes() {
        return getSharedPreferences().getInt(REMINDER_MINUTES, 0);
    }

    // set reminder minutes
    public static void setReminderMinutes(int min) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(REMINDER_MINUTES, min);
        editor.apply();
    }

    // get reminder frequency
    public static int getReminderEvery() {
        // Like the hour and minute getters, this returns 0 when nothing is stored.
        return getSharedPreferences().getInt(REMINDER_EVERY, 0);
    }

    // set reminder frequency
    public static void setReminderEvery(int every) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(REMINDER_EVERY, every);
        editor.apply();
    }

    public static boolean isReminderEnabled() {
        // Reminders count as off until setReminderEnabled stores true.
        return getSharedPreferences().getBoolean(REMINDER_SWITCH, false);
    }

    // enable or disable reminder
    public static void setReminderEnabled(boolean enable) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(REMINDER_SWITCH, enable);
        editor.apply();
    }

    //----------------------------

    public static synchronized void makeReminderRescheduled() {
        // Stores false, so later shouldRescheduleReminder calls return false; both methods lock on
        // the class.
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(RESCHEDULE_REMINDER, false);
        editor.apply();
    }

    public static synchronized boolean shouldRescheduleReminder() {
        // Defaults to true, so a reschedule is reported due until makeReminderRescheduled has run
        // once.
        return getSharedPreferences().getBoolean(RESCHEDULE_REMINDER, true);
    }

    //----------------------------

    // save difficulty level selected by user
    public static void saveDiff(int which) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(DIFFICULTY, which);
        editor.apply();
    }

    public static int getDiff() {
        // Defaults to 1 when no difficulty was saved.
        return getSharedPreferences().getInt(DIFFICULTY, 1);
    }

    // save prepare exercise time (countdown) selected by user
    public static void saveCountDown(int time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(COUNTDOWN, time);
        editor.apply();
    }

    /**
     * Yoga and pilates flavours always get 40 and ignore any saved value; other flavours read the
     * saved countdown, with 35 when unset.
     */
    public static int getCountDown() {
        // Always 35 by default, because this flavour is not yoga or pilates.
        return CommUtils.isYogaOrPilates(BuildConfig.FLAVOR) ? 40 : getSharedPreferences().getInt(COUNTDOWN, 35);
    }

    // save time of rest between exercises selected by user
    public static void saveRestCountDown(int time) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(REST, time);
        editor.apply();
    }

    public static int getRestCountDown() {
        // 15 when no rest time was saved.
        return getSharedPreferences().getInt(REST, 15);
    }

    //----------------------------

    // resolve  purchases list from google
    public static void resolvePurchases(List<Purchase> purchases) {
        // Only adds keys, so a SKU missing from this list stays stored until clearSubscription
        // removes it.
        for (Purchase purchase : purchases) {
            Log.d("PurchaseBaseActivity", "resolvePurchases" + purchase.getSku());
            saveSubscription(purchase.getSku());
        }
    }

    // save subscription
    public static void saveSubscription(String sku) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Writes only when the key is absent, so repeat purchases leave a single entry; the value
        // is the SKU itself and only the key's presence is checked.
        if(!sharedPreferences.contains(sku)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(sku, sku).apply();
        }
    }

    private static boolean hasSubscription() {
        // Only these three SKUs count, so any other saved SKU key grants nothing here.
        return getSharedPreferences().contains(PurchaseConstants.SUBSCRIPTION_MONTH) ||
                getSharedPreferences().contains(PurchaseConstants.SUBSCRIPTION_YEAR) ||
                    getSharedPreferences().contains(PurchaseConstants.SUBSCRIPTION_MONTH_WITH_TRIAL);
    }

    // clear subscription

    public static void clearSubscription() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Removes the three subscription keys in one edit, leaving the full access flag untouched.
        sharedPreferences.edit().remove(PurchaseConstants.SUBSCRIPTION_MONTH).
                remove(PurchaseConstants.SUBSCRIPTION_YEAR).
                    remove(PurchaseConstants.SUBSCRIPTION_MONTH_WITH_TRIAL).
                        apply();
    }
    
    // resolve purchases price, description by google purchases info list
    public static void resolvePurchaseInfo(List<SkuDetails> details) {
        for (SkuDetails detail : details) {
            String sku = detail.getSku();
            String price = detail.getPrice();
            String description = detail.getDescription();
            Log.d("PurchaseBaseActivity", detail.getSku() + " " + detail.getPrice() + " " + detail.getDescription());
            // Price and description are saved independently, each only when both it and the SKU
            // are non-null, e.g. SKU abc and price 2.99 store key priceabc.
            if (sku != null && price != null) {
                savePrice(PRICE + sku, price);
            }
            if (sku != null && description != null) {
                saveDescription(DESCRIPTION + sku, description);
            }


        }
    }

    /**
     * The parameter named sku already carries the price or description prefix added in
     * resolvePurchaseInfo.
     */
    private static void savePrice(String sku, String price) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString(sku, price).apply();
    }

    private static void saveDescription(String sku, String description) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString(sku, description).apply();
    }

    public static boolean getMusicEnabled() {
        return getSharedPreferences().getBoolean(ENABLE_MUSIC, false);
    }

    public static void setEnableMusic(boolean enable) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(ENABLE_MUSIC, enable);
        editor.apply();
    }

    public static void saveGender(int which) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(GENDER, which);
        editor.apply();
    }

    public static int getGender() {
        // -1 when no gender was chosen, distinct from MALE 0 and FEMALE 1 in Constants.
        return getSharedPreferences().getInt(GENDER, -1);
    }

    public static String getPrice(String itemToPurchase) {
        // Reads the prefixed key that resolvePurchaseInfo writes, returning N/A until details for
        // that SKU have been saved.
        return getSharedPreferences().getString(PRICE + itemToPurchase, "N/A");
    }

    public static boolean isTotalAllowed() {
        // Either source unlocks everything, and AccessUtil relies on this to gate sessions past
        // the second.
        return  hasSubscription() || hasFullAccess();
    }

    private static boolean hasFullAccess() {
        return getSharedPreferences().getBoolean(FULL_ACCESS, false);
    }

    public static void setFullAccess(boolean fullAccess) {
        // False and an absent key both read as no full access in hasFullAccess.
        getSharedPreferences().edit().putBoolean(FULL_ACCESS, fullAccess).apply();
    }

    /***********************  DEBUG  *************************/

    public static void setDebugCutSession(boolean enable) {
        // Debug flags default to false when unset.
        getSharedPreferences().edit().putBoolean(DEBUG_CUT_SESSION, enable).apply();
    }

    public static boolean isDebugCutSession() {
        return getSharedPreferences().getBoolean(DEBUG_CUT_SESSION, false);
    }

    public static void setDebugBuddyPurchase(boolean enable) {
        getSharedPreferences().edit().putBoolean(DEBUG_BUDDY_PURCHASE, enable).apply();
    }

    public static boolean isDebugBuddyPurchase() {
        return getSharedPreferences().getBoolean(DEBUG_BUDDY_PURCHASE, false);
    }

    /**
     * Removes the stored subscriptions and the full access flag that setFullAccess writes.
     */
    public static void debugClearPurchases() {
        clearSubscription();
        getSharedPreferences().edit().remove(FULL_ACCESS).apply();
    }

    public static void setUserEnjoying(boolean isEnjoying) {
        getSharedPreferences().edit().putBoolean(IS_USER_ENJOYING, isEnjoying).apply();
    }

    public static boolean isUserEnjoying() {
        // false until setUserEnjoying stores true.
        return getSharedPreferences().getBoolean(IS_USER_ENJOYING, false);
    }

    // add session time

    public static void addSessionTimestamp(Long currentTimeSec) {
        // Keeps only the two newest timestamps: with two stored, the oldest is dropped before
        // appending, so [a, b] plus c becomes [b, c].
        ArrayList<Long> timeStamps = getSessionTimestamps();
        // null when nothing has been stored yet.
        if (timeStamps == null)
            timeStamps = new ArrayList<>();
        if (timeStamps.size() >= 2) {
            timeStamps.remove(0);
        }
        timeStamps.add(currentTimeSec);

        Gson gson = new Gson();
        String json = gson.toJson(timeStamps);

        // commit writes synchronously, so the list is on disk when this returns.
        getSharedPreferences().edit().putString(SESSION_TIMESTAMPS, json).commit();
    }

    private static ArrayList<Long> getSessionTimestamps() {
        Gson gson = new Gson();
        // Gson returns null for a null string, which callers take as no timestamps.
        String json = getSharedPreferences().getString(SESSION_TIMESTAMPS, null);
        // The TypeToken keeps the element type, so numbers come back as Long rather than Double.
        Type type = new TypeToken<ArrayList<Long>>() {}.getType();
        return gson.fromJson(json, type);

    }

    /**
     * Returns 0 until two sessions are recorded, then the earlier one, e.g. after timestamps 100
     * and 250 it returns 100.
     */
    public static Long getOldestSessionTimestamp() {
        ArrayList<Long> timeStamps = getSessionTimestamps();
        if (timeStamps == null) return 0L;
        if (timeStamps.size() < 2) return 0L;
        return timeStamps.get(0);
    }

    // Subscription: user subscribed at least once

    public static boolean isSubscribedAtLeastOnce() {
        // false until setSubscribedAtLeastOnce stores true.
        return getSharedPreferences().getBoolean(SUBSCRIBED_AT_LEAST_ONCE, false);
    }

    public static void setSubscribedAtLeastOnce(boolean subscribed) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(SUBSCRIBED_AT_LEAST_ONCE, subscribed);
        editor.apply();
    }

}
