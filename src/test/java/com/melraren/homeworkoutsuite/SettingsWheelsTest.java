/*
 * Exercises the custom wheel pickers and the reminder scheduling behind the settings menu. Two
 * tests open a MenuActivity panel with onItemClick and a menu label, then idle the main looper so
 * the panel's views exist. One builds a bare WheelVerticalView to check clamping and wrapping, and
 * one calls AlarmReceiver directly with alarm and boot intents. drag and event forge touch
 * sequences at x 50 from the wheel's vertical centre. Robolectric's alarm and notification manager
 * shadows are read to see what was scheduled or posted.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.melraren.homeworkoutsuite.activity.HomeActivity;
import com.melraren.homeworkoutsuite.activity.MenuActivity;
import com.melraren.homeworkoutsuite.reminder.AlarmReceiver;
import com.melraren.homeworkoutsuite.reminder.ReminderUtils;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.homeworkoutsuite.view.wheel.AbstractWheel;
import com.melraren.homeworkoutsuite.view.wheel.WheelVerticalView;
import com.melraren.homeworkoutsuite.view.wheel.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsWheelsTest {

    /**
     * Both fields are built for each test instance, on the Robolectric application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Turning the wheel by touch saves the level and its countdown/rest pair.
     */
    @Test
    public void difficultyWheelSavesLevelAndCountdowns() {
        Preference.saveDiff(1);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onItemClick(menu.getString(R.string.difficulty));
        shadowOf(Looper.getMainLooper()).idle();
        WheelVerticalView wheel = menu.findViewById(R.id.difficulty_picker);
        assertEquals(1, wheel.getCurrentItem());
        // One item's height is taken as twice the picker text size, in pixels. Dragging by minus
        // that much moves the content up one item, from level 1 to 2.
        int item = Math.round(menu.getResources().getDimensionPixelSize(R.dimen.multi_select_picker_ts) * 2f);

        drag(wheel, -item);
        // Level 2 stores the pair 45 and 10. Level 0, below, stores 25 and 25.
        assertEquals(2, Preference.getDiff());
        assertEquals(45, Preference.getCountDown());
        assertEquals(10, Preference.getRestCountDown());

        // a tap two items above the middle
        float center = wheel.getHeight() / 2f;
        // With level 2 current, a tap two item heights above the centre picks the item drawn
        // there, level 0.
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, center - 2 * item));
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, center - 2 * item));
        assertEquals(0, Preference.getDiff());
        assertEquals(25, Preference.getCountDown());
        assertEquals(25, Preference.getRestCountDown());
    }

    @Test
    public void wheelWrapsWhenCyclicAndStopsAtItsEndsOtherwise() {
        // The wheel has no attributes. It is measured at exactly 200 wide with unbounded height,
        // so it takes its own height, and an item is estimated as a fifth of that.
        WheelVerticalView wheel = new WheelVerticalView(app, null);
        wheel.setViewAdapter(new NumericWheelAdapter(app, 0, 99));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        int item = wheel.getMeasuredHeight() / 5;

        // On a non-cyclic wheel, dragging down at item 0 has nowhere to go.
        drag(wheel, item);
        assertEquals(0, wheel.getCurrentItem());
        // 120 lies past the 0..99 range and clamps to 99.
        wheel.setCurrentItem(120);
        assertEquals(99, wheel.getCurrentItem());
        drag(wheel, -item);
        assertEquals(99, wheel.getCurrentItem());

        wheel.setCyclic(true);
        // Once the wheel is cyclic, dragging up from 99 wraps to 0, and dragging down from 0 wraps
        // back to 99. Setting 102 wraps to 102 - 100 = 2.
        drag(wheel, -item);
        assertEquals(0, wheel.getCurrentItem());
        drag(wheel, item);
        assertEquals(99, wheel.getCurrentItem());
        wheel.setCurrentItem(102);
        assertEquals(2, wheel.getCurrentItem());
    }

    /**
     * The wheels' time is saved and a repeating alarm set when the screen is left; the switch
     * off cancels it.
     */
    @Test
    public void reminderIsScheduledOnLeavingAndCancelledWhenOff() {
        // Starting disabled makes turning the switch on a real change.
        Preference.setReminderEnabled(false);
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        menu.onItemClick(menu.getString(R.string.reminder));
        shadowOf(Looper.getMainLooper()).idle();

        // Just after midnight this hour falls on the previous day, and 30 past it is still ahead
        // today; the bounds asserted below hold in both cases.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        ((AbstractWheel) menu.findViewById(R.id.reminder_every)).setCurrentItem(2);
        ((AbstractWheel) menu.findViewById(R.id.reminder_hours)).setCurrentItem(hourAgo.get(Calendar.HOUR_OF_DAY));
        ((AbstractWheel) menu.findViewById(R.id.reminder_mins)).setCurrentItem(15);
        ((SwitchCompat) menu.findViewById(R.id.reminder_switch)).setChecked(true);
        ((AbstractWheel) menu.findViewById(R.id.reminder_mins)).setCurrentItem(30);
        // Minutes move to 30 only after the switch is on. The saved 30 and the trigger minute show
        // that pausing reads the wheels then.
        controller.pause();

        assertEquals(30, Preference.getReminderMinutes());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Index 2 on the every wheel gives an interval of three days.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // that time has passed today, so the first reminder is tomorrow
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() < System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(hourAgo.get(Calendar.HOUR_OF_DAY), first.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, first.get(Calendar.MINUTE));
        // The alarm's pending intent carries the action that AlarmReceiver handles.
        assertEquals(ReminderUtils.RECEIVE_ALARM_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());

        // The screen resumes first, and switching off then cancels the alarm at once, with no
        // further pause.
        controller.resume();
        ((SwitchCompat) menu.findViewById(R.id.reminder_switch)).setChecked(false);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void alarmShowsTheReminderAndBootReschedules() {
        // The alarm intent posts a notification on the app's reminder channel, and tapping it
        // opens HomeActivity.
        new AlarmReceiver().onReceive(app, new Intent(ReminderUtils.RECEIVE_ALARM_ACTION));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(BuildConfig.APPLICATION_ID + ".reminder.channel", notification.getChannelId());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With reminders enabled, the boot intent sets the alarm again.
        Preference.setReminderEnabled(true);
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AlarmManager.RTC_WAKEUP, shadowOf(alarms).getNextScheduledAlarm().getType());
    }

    /**
     * Presses at the centre, moves halfway and then the full dy, and releases there. A negative dy
     * drags upward.
     */
    private static void drag(View wheel, float dy) {
        float center = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, center));
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, center + dy / 2));
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, center + dy));
        wheel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, center + dy));
    }

    /**
     * Down and event times are the same instant. x is fixed at 50 and the meta state is 0.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 50, y, 0);
    }
}
