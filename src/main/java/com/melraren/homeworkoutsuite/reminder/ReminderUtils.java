/*
 * Schedules the repeating reminder alarm from user preferences. schedule cancels any pending alarm
 * first. If reminders are on, it computes the next hour:minute occurrence and the interval in
 * days, then sets an RTC_WAKEUP repeating alarm that AlarmReceiver receives.
 */
package com.melraren.homeworkoutsuite.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melraren.homeworkoutsuite.utils.Preference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReminderUtils {
    /**
     * Must match the case in AlarmReceiver.onReceive, or the alarm fires without showing a
     * notification.
     */
    public static final String RECEIVE_ALARM_ACTION =
            "com.example.fitvendor.fiveMinButtAndLegs.reminder.RECEIVE_ALARM_ACTION";
    private static final int REMINDER_ID = 3954;
    /**
     * Used only to log the computed start time.
     */
    private static final SimpleDateFormat DATE_FORMATTER =
            new SimpleDateFormat("dd|MM|yyyy HH:mm:ss", Locale.ENGLISH);

    /**
     * Cancels the pending reminder and, if reminders are enabled, sets a new repeating one.
     *
     * @param c application context
     */
    public static void schedule(Context c) {
        final boolean isReminderEnabled = Preference.isReminderEnabled();
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am == null)
            return;

        Intent alarm = new Intent(c, AlarmReceiver.class);
        alarm.setAction(RECEIVE_ALARM_ACTION);

        // The same request code and intent give a matching PendingIntent, so cancel removes an
        // alarm set by an earlier call.
        PendingIntent displayIntent = PendingIntent.getBroadcast(c, REMINDER_ID, alarm, PendingIntent.FLAG_CANCEL_CURRENT);

        am.cancel(displayIntent);

        if (isReminderEnabled) {
            // The stored value is offset by one: 0 gives one day between reminders, and 2 gives
            // three days.
            long reminderInterval = ((Preference.getReminderEvery() + 1) * AlarmManager.INTERVAL_DAY);
            long timeToReminder = countReminderStart(
                    Preference.getReminderHours(),
                    Preference.getReminderMinutes());

            Log.i(ReminderUtils.class.getCanonicalName(), "Reminder set for: " + DATE_FORMATTER.format(new Date(timeToReminder)));
            am.setRepeating(AlarmManager.RTC_WAKEUP, timeToReminder, reminderInterval, displayIntent);
        } else {
            Log.i(ReminderUtils.class.getCanonicalName(), "Reminder has been canceled.");
        }
    }

    /**
     * Builds today's date at hour:minutes with seconds and milliseconds zeroed. For example, at
     * 18:30 a setting of 08:00 gives 08:00 today, which has passed, so correctReminderTime moves
     * it to 08:00 tomorrow.
     */
    private static long countReminderStart(int hour, int minutes) {
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return correctReminderTime(calendar.getTimeInMillis());
    }

    // Moves a time already passed today to the same time tomorrow
    private static long correctReminderTime(long time) {
        if (time < System.currentTimeMillis()) {
            time = time + AlarmManager.INTERVAL_DAY;
        }
        return time;
    }
}
