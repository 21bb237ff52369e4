package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkoutsuite.activity.ExerciseActivity;
import com.melraren.homeworkoutsuite.activity.HomeActivity;
import com.melraren.homeworkoutsuite.activity.MenuActivity;
import com.melraren.homeworkoutsuite.activity.ResultsActivity;
import com.melraren.homeworkoutsuite.database.LoadDataService;
import com.melraren.homeworkoutsuite.utils.LocaleResolver;
import com.melraren.homeworkoutsuite.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Launched as the launcher does, the home buttons are wired once the data is loaded.
     */
    @Test
    public void startLoadsDataAndWiresTheButtons() throws Exception {
        HomeActivity home = TestUtil.startHome().get();

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(BuildConfig.APPLICATION_ID + ".music.channel"));
        assertNotNull(manager.getNotificationChannel(BuildConfig.APPLICATION_ID + ".reminder.channel"));

        assertOpens(home, R.id.home_start, ExerciseActivity.class);
        assertOpens(home, R.id.home_results, ResultsActivity.class);
        assertOpens(home, R.id.home_settings, MenuActivity.class);
    }

    /**
     * The first start schedules the reminder; a later start leaves that alarm as it was.
     */
    @Test
    public void reminderIsRescheduledOnlyOnTheFirstStart() throws Exception {
        // a fresh install: Preference keeps its SharedPreferences in a static field across tests
        Field cached = Preference.class.getDeclaredField("sharedPreferences");
        cached.setAccessible(true);
        cached.set(null, null);
        Preference.setReminderEnabled(true);
        Preference.setReminderHours(7);
        Preference.setReminderMinutes(30);
        HomeActivity home = TestUtil.startHome().get();
        assertFalse(Preference.shouldRescheduleReminder());
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        long first = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();

        Preference.setReminderHours(9);
        TestUtil.startHome();
        assertEquals(first, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }

    /**
     * Load commands to the running service queue on one thread, which ends with the service.
     */
    @Test
    public void loadCommandsShareOneThread() {
        Intent load = new Intent(RuntimeEnvironment.getApplication(), LoadDataService.class)
                .setAction(LoadDataService.LOAD_DATA_COMMAND);
        long before = loadThreads();
        ServiceController<LoadDataService> service = Robolectric.buildService(LoadDataService.class, load).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        assertEquals(before + 1, loadThreads());
        service.destroy();
        TestUtil.waitFor(() -> loadThreads() == before);
    }

    private static long loadThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals(LoadDataService.class.getName())).count();
    }

    /**
     * On a device set to a listed language, its title, data and info text are found.
     * LocaleResolver and DatabaseOpenHelper keep the first language they see, and a sandbox's
     * classes live through all its tests; the graphics mode is part of Robolectric's sandbox key,
     * so this test has a sandbox of its own, whatever order the tests run in.
     */
    @Test
    @Config(qualifiers = "de")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsInAListedLanguage() throws Exception {
        HomeActivity home = TestUtil.startHome().get();
        assertEquals("de", LocaleResolver.getLocale());
        home.findViewById(R.id.home_start).performClick();
        ExerciseActivity preview = Robolectric.buildActivity(ExerciseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView exercises = preview.findViewById(R.id.post_preview_list);
        TestUtil.waitFor(() -> exercises.getAdapter() != null && exercises.getAdapter().getItemCount() == 6);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onItemClick(menu.getString(R.string.general_info));
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = menu.findViewById(R.id.info_text);
        assertTrue(info.getText().toString().startsWith("About this app"));
    }

    static void assertOpens(HomeActivity home, int button, Class<?> screen) {
        View view = home.findViewById(button);
        assertTrue(view.isShown());
        view.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
