/*
 * Checks the session picker. open() runs before each test: it sets the saved row to 0, clears
 * subscription and full access so that session 5 is locked, opens the screen and waits for the
 * sessions grid's adapter. One test picks session 3 and sees its row saved and the screen closed.
 * The other hits the lock dialog, follows its subscribe button to the upgrade screen, then
 * declines, which resets the row and closes the screen.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.melraren.homeworkoutsuite.activity.SessionSelectActivity;
import com.melraren.homeworkoutsuite.activity.UpgradeSubscriptionsActivity;
import com.melraren.homeworkoutsuite.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionSelectActivityTest {

    private SessionSelectActivity activity;
    private GridView sessions;

    @Before
    public void open() throws Exception {
        TestUtil.startHome();
        Preference.saveCurrentExerciseRow(0);
        Preference.clearSubscription();
        Preference.setFullAccess(false);
        activity = Robolectric.buildActivity(SessionSelectActivity.class).setup().get();
        // Both the view and its adapter are checked, since the grid may exist before it is filled.
        TestUtil.waitFor(() -> activity.findViewById(R.id.sessions_items_grid) != null
                && ((GridView) activity.findViewById(R.id.sessions_items_grid)).getAdapter() != null);
        sessions = activity.findViewById(R.id.sessions_items_grid);
    }

    /**
     * A tap shows the session's exercises; Select saves its row and closes.
     */
    @Test
    public void selectingAnUnlockedSessionSavesItsRow() {
        assertEquals(6, sessions.getAdapter().getCount());
        // Positions are zero-based, so position 2 is titled Session 3. A null view is enough for
        // the click listener here.
        sessions.performItemClick(null, 2, 0);
        assertEquals("Session 3", ((TextView) activity.findViewById(R.id.session_title)).getText().toString());
        GridView exercises = activity.findViewById(R.id.sessions_data_grid);
        assertEquals(6, exercises.getAdapter().getCount());
        // Exercise lines are numbered from 1 in their text.
        assertEquals("1) Lunges", exercises.getAdapter().getItem(0));

        activity.findViewById(R.id.sessions_select_button).performClick();
        // The saved row is the grid position, 2, not the session number 3.
        assertEquals(2, Preference.getCurrentExerciseRow());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedSessionAsksToSubscribe() {
        // Position 4 is Session 5, which is locked without a subscription.
        sessions.performItemClick(null, 4, 0);
        activity.findViewById(R.id.sessions_select_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Session 5 is locked. Subscribe to open every session.",
                ((TextView) dialog.findViewById(R.id.txt_subscription_title)).getText().toString());
        // Selecting a locked session leaves the screen open behind the dialog.
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.subscribe_button).performClick();
        assertEquals(UpgradeSubscriptionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The row is set to 4 just before No, so the 0 asserted next shows that No resets it,
        // rather than leaving the value from open().
        Preference.saveCurrentExerciseRow(4);
        dialog.findViewById(R.id.no_button).performClick();
        assertEquals(0, Preference.getCurrentExerciseRow());
        assertTrue(activity.isFinishing());
    }
}
