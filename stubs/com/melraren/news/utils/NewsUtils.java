// Stand-in for the makers' news module, which is not to be had here: a small working replacement
// with the members the app calls.
package com.melraren.news.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Whether the news is still to be shown (until markAsShown), kept in the app's preferences, and
 * the address of the news page in the device language.
 */
public class NewsUtils {

    private static final String PREFS = "news";
    private static final String SHOWN = "news.shown";
    private static final String NEWS_URL = "http://apps.example/News/news.html?lang=";

    public static boolean shouldShow(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SHOWN, false);
    }

    public static void markAsShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(SHOWN, true).apply();
    }

    public static String buildURL() {
        return NEWS_URL + Locale.getDefault().getLanguage();
    }
}
