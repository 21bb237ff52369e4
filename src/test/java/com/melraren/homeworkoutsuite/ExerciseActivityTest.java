/*
 * Drives ExerciseActivity, opened from HomeActivity's start button under Robolectric, with a
 * 1-second exercise countdown, a 5-second rest countdown, the first row selected and no
 * subscription. One test runs a whole session through its rests to the result screen and checks
 * what the provider stores. Others watch the alert's blink and the main picture's turns, open the
 * purchase screen for a locked day, pause the countdown, and go back past the first exercise. Time
 * moves only through idle and idleFor, which step the main looper in 15ms frames.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melraren.homeworkoutsuite.activity.ExerciseActivity;
import com.melraren.homeworkoutsuite.activity.HomeActivity;
import com.melraren.homeworkoutsuite.activity.UpgradeSubscriptionsActivity;
import com.melraren.homeworkoutsuite.fragments.exercise.PostPreviewFragment;
import com.melraren.homeworkoutsuite.fragments.exercise.RestFragment;
import com.melraren.homeworkoutsuite.provider.DataProvider;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.homeworkoutsuite.view.HWPager;
import com.melraren.homeworkoutsuite.view.wheel.AbstractWheel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    private ExerciseActivity activity;

    @Before
    public void openPreviewFromHome() throws Exception {
        HomeActivity home = TestUtil.startHome().get();
        // shortened as DebugFragment's "cut sessions" does
        Preference.saveCountDown(1);
        Preference.saveRestCountDown(5);
        // Row 0 makes the pager open on the first day, whose session id 0 is what the
        // whole-session test expects to find stored.
        Preference.saveCurrentExerciseRow(0);
        Preference.clearSubscription();
        // With no subscription and no full access, the day at index 3 is expected to be locked.
        Preference.setFullAccess(false);
        home.findViewById(R.id.home_start).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The activity is built from the exact intent HomeActivity started, so it receives that
        // intent's extras.
        activity = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        HWPager pager = activity.findViewById(R.id.post_preview_pager);
        // The days arrive through provider callbacks, so the test waits until the pager has an
        // adapter.
        TestUtil.waitFor(() -> pager.getAdapter() != null);
        // The alert blinks for as long as the countdown waits, so frames must follow the looper
        // clock, or a plain idle() would run frames for ever.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void wholeSessionIsDoneAndStored() {
        activity.findViewById(R.id.post_preview_button).performClick();
        // idle(0) still runs 100ms of frames, which is enough for the start transaction and well
        // short of a countdown tick.
        idle(0);
        // Six rounds are run, one per exercise of the first day, matching the six result rows
        // checked at the end.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.exercise_play).performClick();
            // Two seconds cover the 1-second countdown and the switch to the rest screen.
            idle(2);
            assertTrue(shown() instanceof RestFragment);
            ((AbstractWheel) activity.findViewById(R.id.rest_picker)).setCurrentItem(7 + i);
            // The picker was set to index 7 + i, and the result screen later shows 7 for the first
            // exercise, so a picker index equals the count saved.
            activity.findViewById(R.id.rest_save).performClick();
            activity.findViewById(R.id.rest_next).performClick();
            // One second lets the next exercise appear, or the result screen after the sixth
            // round.
            idle(1);
        }
        assertTrue(shown() instanceof PostPreviewFragment);
        TextView firstCount = activity.findViewById(R.id.finished_item_count);
        // The row joins the saved count with the exercise's text, so 7 with squats gives "7
        // squats".
        assertEquals("7 squats", firstCount.getText().toString());
        activity.findViewById(R.id.post_preview_button).performClick();
        // The continue button on the result screen closes the activity.
        assertTrue(activity.isFinishing());

        // The results and the finished session reach the provider through the activity and the
        // result screen, so the test waits for six result rows and one session row.
        TestUtil.waitFor(() -> count(DataProvider.RESULT_URI) == 6 && count(DataProvider.SESSION_URI) == 1);
        try (Cursor c = activity.getContentResolver().query(DataProvider.RESULT_URI, null, "exercise_id = 1", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(7, c.getInt(c.getColumnIndex("count")));
        }
        try (Cursor c = activity.getContentResolver().query(DataProvider.SESSION_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Session id 0 belongs to the first day, the one opened from row 0.
            assertEquals(0, c.getInt(c.getColumnIndex("session_id")));
        }
    }

    /**
     * The alert blinks while the countdown waits and stops blinking on play; each tick turns
     * the main picture, a pause keeps it.
     */
    @Test
    public void alertBlinksAndPicturesTurnWhileTheCountdownRuns() {
        Preference.saveCountDown(5);
        activity.findViewById(R.id.post_preview_button).performClick();
        View alert = activity.findViewById(R.id.exercise_alert);
        ImageView image = activity.findViewById(R.id.exercise_image);
        // 250ms into the wait the blink is expected mid-fade, neither hidden nor fully shown.
        idleFor(250);
        assertTrue(alert.getAlpha() > 0 && alert.getAlpha() < 1);
        // Pictures load through the image loader, so the test steps frames until the first picture
        // shows.
        waitUntilShown(image, "squats_1.png");

        activity.findViewById(R.id.exercise_play).performClick();
        // play ends the blink where it was
        float stopped = alert.getAlpha();
        // A second later the alpha has not moved: play cancelled the blink and nothing restarted
        // it.
        idle(1);
        assertEquals(stopped, alert.getAlpha(), 0);
        // The second click pauses; by then the tick at one second has turned the picture to the
        // second one.
        activity.findViewById(R.id.exercise_play).performClick();
        waitUntilShown(image, "squats_2.png");
        // both pictures are in the memory cache now, so a further turn would show at once
        idle(2);
        // No tick runs while the countdown is paused, so the picture is still the second one after
        // two more seconds.
        assertTrue(shows(image, "squats_2.png"));
    }

    @Test
    public void lockedDayOpensThePurchaseScreen() {
        ((HWPager) activity.findViewById(R.id.post_preview_pager)).setCurrentItem(3);
        // One second lets the pager settle and post day 3 through EventBus, so that day becomes
        // the one the start button acts on.
        idle(1);
        activity.findViewById(R.id.post_preview_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeSubscriptionsActivity.class.getName(), started.getComponent().getClassName());
        // A locked day leaves the preview in place instead of removing it.
        assertTrue(shown() instanceof PostPreviewFragment);
    }

    @Test
    public void pauseStopsTheCountdown() {
        Preference.saveCountDown(5);
        activity.findViewById(R.id.post_preview_button).performClick();
        TextView countdown = activity.findViewById(R.id.exercise_countdown);
        // Before play the countdown shows the full 5; it changes only on the first delayed tick.
        assertEquals("5", countdown.getText().toString());
        activity.findViewById(R.id.exercise_play).performClick();
        idle(2);
        // Ticks at 1000ms and 2000ms bring 5 down to 3 within the 2.1s idle.
        assertEquals("3", countdown.getText().toString());
        activity.findViewById(R.id.exercise_play).performClick();
        idle(10);
        // Ten seconds of pause leave the number unchanged, and the alert is shown again while the
        // countdown waits.
        assertEquals("3", countdown.getText().toString());
        assertTrue(activity.findViewById(R.id.exercise_alert).isShown());
        // No rest screen appears either, since the countdown never reached zero.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.exercise_container) instanceof RestFragment);
    }

    @Test
    public void backOnTheFirstExerciseLeavesTheSession() {
        activity.findViewById(R.id.post_preview_button).performClick();
        // Next moves to the second exercise without waiting for the countdown.
        activity.findViewById(R.id.exercise_next).performClick();
        TextView title = activity.findViewById(R.id.exercise_title);
        assertEquals("Lunges", title.getText().toString());
        activity.findViewById(R.id.exercise_back).performClick();
        assertEquals("Squats", title.getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.exercise_back).performClick();
        // Back on the first exercise finishes the activity instead of moving further back.
        assertTrue(activity.isFinishing());
    }

    private Fragment shown() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.exercise_container);
        assertNotNull(fragment);
        return fragment;
    }

    private static void waitUntilShown(ImageView image, String picture) {
        TestUtil.waitFor(() -> {
            // Each check first steps one 15ms frame, so the image loader's result can reach the
            // view.
            idleFor(15);
            return shows(image, picture);
        });
    }

    private static boolean shows(ImageView image, String picture) {
        Drawable shown = image.getDrawable();
        // The drawable carries no name, so its bitmap is compared by identity with the bitmaps the
        // memory cache holds for the asset's uri.
        return shown instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
                "assets://exercise/" + picture, ImageLoader.getInstance().getMemoryCache())
                .contains(((BitmapDrawable) shown).getBitmap());
    }

    private int count(android.net.Uri uri) {
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            // This counts every row the uri returns, with no selection.
            return c.getCount();
        }
    }

    private static void idle(int seconds) {
        // The extra 100ms lets a tick that falls due exactly on the last whole second run, so
        // idle(2) covers the ticks at 1000ms and 2000ms.
        idleFor(seconds * 1000L + 100);
    }

    /**
     * A frame at a time: a layout pass holds the looper's other messages back until its frame, and
     * one long idleFor would run no more tasks from there until its end.
     */
    private static void idleFor(long millis) {
        // Time is rounded up to whole 15ms steps: a request for 250ms runs 17 frames, 255ms in
        // all.
        for (long time = 0; time < millis; time += 15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }
}
