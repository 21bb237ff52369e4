/*
 * Handles reminder broadcasts. The app's own alarm action posts a notification that opens
 * HomeActivity, while boot, clock and time-zone changes reschedule the alarm through
 * ReminderUtils.schedule.
 */
package com.melraren.homeworkoutsuite.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.HomeActivity;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * A single fixed id, so each new reminder replaces the previous notification instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 61346;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;

        String action = intent.getAction();

        switch (action) {
            case ReminderUtils.RECEIVE_ALARM_ACTION:
                showNotification(context);
                break;
            // AlarmManager alarms are dropped on reboot, and a wall-clock change shifts the target
            // time, so these cases set the alarm again.
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
                ReminderUtils.schedule(context);
                break;
        }

    }

    private void showNotification(Context context) {
        Intent myIntent = new Intent(context, HomeActivity.class);
        // setFlags replaces all existing flags, so it has to come before addFlags.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent with request code 0
        // before creating this one.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Decoded here and scaled to 128 by 128 pixels for the large icon below.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_icon);

        // On Android 8.0 and later, the notification shows only if a channel with this id exists.
        String channelId = BuildConfig.APPLICATION_ID + ".reminder.channel";

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.reminder))
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }
}
