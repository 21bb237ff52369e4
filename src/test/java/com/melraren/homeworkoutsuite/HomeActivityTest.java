package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melraren.homeworkoutsuite.activity.ExerciseActivity;
import com.melraren.homeworkoutsuite.activity.HomeActivity;
import com.melraren.homeworkoutsuite.activity.MenuActivity;
import com.melraren.homeworkoutsuite.activity.ResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * J1: launched as the launcher does, the home buttons are wired once the data is loaded.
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

    static void assertOpens(HomeActivity home, int button, Class<?> screen) {
        View view = home.findViewById(button);
        assertTrue(view.isShown());
        view.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
