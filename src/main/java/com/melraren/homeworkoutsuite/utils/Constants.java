/*
 * Shared constants: gender codes, asset folders, rest session names, default and scale values,
 * language codes for locale matching, and notification channel ids.
 */
package com.melraren.homeworkoutsuite.utils;

public class Constants {

    // gender values
    public static final int MALE = 0;
    public static final int FEMALE = 1;

    public static final int PICK_SOUND_RESULT = 22;

    public static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";

    public static final String EXERCISE_PATH = "exercise/";
    public static final String OTHER_PATH = "other/";

    public static final String FAQ_NAME = "info.txt";
    public static final String FAQ_PATH = "info/";

    // email to send feedback, FAQ's information
    public static final String EMAIL = "help@support.example";

    public static final String DATABASE_EXTENSION = ".sql";

    // rest session name
    public static final String REST_SESSION_NAME = "rest";
    public static final String REST_SESSION_TARGET = "target";
    public static final String REST_EXERCISE = "rest_exercise";

    public static final String REST_FINISH = "finish";

    public static final String DATA = "data";

    public static final int NUMBER_OF_FREE_SESSIONS_DURING_LIMIT_PERIOD = 2;

    /**
     * A single space, not an empty string, so text fields given it are never truly empty.
     */
    public static final String EMPTY = " ";

    /**
     * ExerciseUtils uses this as the exercise target whenever no matching earlier result exists.
     */
    public static final int DEFAULT_TARGET_VALUE = 10;

    public static final float SMALL_SCALE = 0.8f;
    public static final float BIG_SCALE = 1f;
    /**
     * Evaluates to roughly 0.2, the spread between the two scales; float rounding leaves it
     * slightly below 0.2.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    /**
     * Package-private language codes read by LocaleResolver and ResourceUtil; only PT is public.
     */
    static final String IT = "it";
    static final String JA = "ja";
    static final String EN = "en";
    static final String ES = "es";
    static final String FR = "fr";
    static final String DE = "de";
    static final String RU = "ru";
    static final String ZH = "zh";
    static final String KO = "ko";
    static final String IN = "in";
    static final String SV = "sv";

    public static final String PT = "pt";

    public static final String REMINDER_CHANNEL = "uk.co.olsonapps.fiveMinButtAndLegs.reminder.channel";
    public static final String MUSIC_CHANNEL = "uk.co.olsonapps.fiveMinButtAndLegs.music.channel";
}
