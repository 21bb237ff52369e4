/*
 * Looks up the home title drawable for the device language by building its resource name.
 */
package com.melraren.homeworkoutsuite.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ResourceUtil {

    public static int getHomeTitleDrawableId(Context context) {

        if (context == null)
            return -1;

        // Unlike LocaleResolver, zh and in are absent here, so those languages get the en
        // drawable.
        final List<String> languages = Arrays.asList(Constants.DE, Constants.FR,
                Constants.ES, Constants.IT, Constants.JA, Constants.PT, Constants.KO,
                Constants.RU, Constants.SV);

        String lang = Locale.getDefault().getLanguage();

        if (lang == null || !languages.contains(lang))
            lang = Constants.EN;

        // getIdentifier returns 0 when no such drawable exists; -1 only signals a null context.
        return context.getResources().getIdentifier("ic_home_title_" + lang, "drawable", context.getPackageName());
    }
}
