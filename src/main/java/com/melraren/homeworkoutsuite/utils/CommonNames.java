/*
 * Shared drawable ids and asset paths for background and logo images.
 */
package com.melraren.homeworkoutsuite.utils;

import com.melraren.homeworkoutsuite.R;

public class CommonNames {

    public static final int EXERCISE_FIXED_BACK = R.drawable.ic_exe_back;
    public static final int EXERCISE_FIXED_TOP = R.drawable.ic_exe_top;

    public static final String HOME_EXTRA = "home/home_extra_bg.png";
    public static final String HOME_BACKGROUND = "home/home_bg.png";
    public static final String HOME_MAIN_BG = "home/home_main_bg.png";
    /**
     * Computed once when the class loads, so the path keeps the locale found then, e.g.
     * logo/fr.lproj/Home Logo.png for French.
     */
    public static final String HOME_LOGO = "logo/" + LocaleResolver.getLocale() + ".lproj/Home Logo.png";

    public static final String SETTINGS_BG = "home/settings_bg.png";

    public static final String B_ = "B_";

}
