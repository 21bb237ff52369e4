/*
 * Splits the time between two dates into whole days and leftover hours, truncating minutes.
 */
package com.melraren.homeworkoutsuite.utils;

import com.melraren.homeworkoutsuite.model.DateDifference;

import java.util.Date;

public class DateUtil {

    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * 1000;
    public static final long HOUR = 60 * 60 * 1000;
    public static final long DAY = 24 * 60 * 60 * 1000L;

    public static DateDifference getDifference(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        long days = diff / DAY;
        long hours = diff % DAY / HOUR;
        // A gap under one hour reports one hour, so 30 minutes gives 0 days and 1 hour rather than
        // 0 and 0.
        if (days == 0 && hours == 0)
            hours = 1;

        return new DateDifference(days, hours);
    }
}
