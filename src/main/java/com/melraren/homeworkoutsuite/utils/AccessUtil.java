/*
 * Unlocks sessions up to two completed; beyond that, only with a stored subscription or full
 * access.
 */
package com.melraren.homeworkoutsuite.utils;

public class AccessUtil {

    public static boolean isCurrentSessionUnlocked(Integer completedSessions) {
        final boolean allowed = Preference.isTotalAllowed();
        return !(completedSessions > 2 && !allowed);
    }

}
