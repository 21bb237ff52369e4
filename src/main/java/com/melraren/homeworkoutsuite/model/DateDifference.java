package com.melraren.homeworkoutsuite.model;

/**
 * A time span in whole days and the hours left over, as DateUtil.getDifference computes it.
 */
public class DateDifference {
    public final long days;
    public final long hours;

    public DateDifference(long days, long hours) {
        this.days = days;
        this.hours = hours;
    }
}
