/*
 * Picks the app's language code from the device default, falls back to en when it is not
 * supported, and caches the result.
 */
package com.melraren.homeworkoutsuite.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleResolver {

    private static String sLocale;
    private static List<String> sLocaleSet = Arrays.asList(Constants.DE, Constants.FR,
            Constants.ES, Constants.IT, Constants.JA, Constants.PT, Constants.KO,
            Constants.RU, Constants.IN, Constants.SV, Constants.ZH);

    /**
     * The cached value is never refreshed, so a language change while the process runs is not
     * picked up.
     */
    public static String getLocale() {
        if(sLocale == null) {
            initLocale();
        }
        return sLocale;
    }

    private static void initLocale() {
        sLocale = Locale.getDefault().getLanguage();
        if (sLocale == null || !sLocaleSet.contains(sLocale)) {
            sLocale = Constants.EN;
        }
    }
}
