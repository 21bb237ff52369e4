/*
 * Compares workout or build flavour names against fixed strings, and isJustMale is true for the
 * yoga, pilates, buttAndLegs and chestAndArms flavours.
 */
package com.melraren.homeworkoutsuite.utils;

import com.melraren.homeworkoutsuite.BuildConfig;

public class CommUtils {

    public static boolean isYogaOrPilates(String currentName) {
        return isYoga(currentName) || isPilates(currentName);
    }

    public static boolean isYoga(String currentName) {
        // A null name throws NullPointerException, because equals is called on the argument
        // itself.
        return currentName.equals("yoga");
    }

    public static boolean isPilates(String currentName) {
        return currentName.equals("pilates");
    }

    private static boolean isButtOrChest(String currentName) {
        return currentName.equals("buttAndLegs") || currentName.equals("chestAndArms");
    }

    /**
     * Checks the build's flavour, so the result is the same on every call.
     */
    public static boolean isJustMale() {
        return isYogaOrPilates(BuildConfig.FLAVOR) || isButtOrChest(BuildConfig.FLAVOR);
    }
}
