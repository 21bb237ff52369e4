/*
 * Drives the results screen against rows written straight into the results content provider. It
 * inserts three results of different ages, opens the screen, then checks the row order and title
 * under the total, seven-day and month filters, and finally confirms the reset dialog.
 * TestUtil.startHome runs first, so the app's bundled data is loaded before any insert. Each list
 * count is polled with TestUtil.waitFor, which idles the main looper between checks, rather than
 * read once after setup.
 */
package com.melraren.homeworkoutsuite;

import static com.melraren.homeworkoutsuite.utils.DateUtil.DAY;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkoutsuite.activity.ResultsActivity;
import com.melraren.homeworkoutsuite.provider.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    /**
     * Newest first; 7 days, month and total filter by date and retitle; reset empties all.
     */
    @Test
    public void filtersAndResetsResults() throws Exception {
        TestUtil.startHome();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // One base time for all three dates keeps their gaps exact: 1, 10 and 40 days back.
        long now = System.currentTimeMillis();
        // The ages fall in different windows. One day is inside seven days, ten days is inside
        // only the month, and forty days counts only in total, which gives the counts 3, 1 and 2
        // polled below.
        insert(resolver, "Lunges", 12, now - 10 * DAY);
        insert(resolver, "Squats", 20, now - 40 * DAY);
        insert(resolver, "Glute bridges", 8, now - DAY);

        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.results_list);
        TextView title = activity.findViewById(R.id.results_title);
        // Total is the filter on opening, so all three rows show with the newest first: the 1-day
        // row leads and the 40-day row is last.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Total", title.getText().toString());
        assertEquals("Glute bridges", rowName(list, 0));
        // The text pairs count 12 with the lowercased name that insert stores in RESULT_COMPLETE.
        // It relies on the layout that rowName(list, 0) just did.
        assertEquals("12 lunges", ((TextView) list.getChildAt(1).findViewById(R.id.finished_item_count)).getText().toString());
        assertEquals("Squats", rowName(list, 2));

        activity.findViewById(R.id.results_seven).performClick();
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Past seven days", title.getText().toString());

        activity.findViewById(R.id.results_month).performClick();
        // The month keeps the 1-day and 10-day rows, with the older Lunges second.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Past month", title.getText().toString());
        assertEquals("Lunges", rowName(list, 1));

        activity.findViewById(R.id.results_reset).performClick();
        // The latest dialog is the reset confirmation, and its positive button accepts it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Querying the provider shows that the rows were deleted, not only dropped from the
        // adapter.
        try (Cursor c = resolver.query(DataProvider.RESULT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /**
     * Lays the list out at a fixed 1000 by 2000 before reading a child, since RecyclerView adds
     * child views only during layout. The child index matches the adapter position only while
     * every row fits, as these three do.
     */
    private static String rowName(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(position).findViewById(R.id.finished_item_title)).getText().toString();
    }

    /**
     * Every row gets exercise id 1 and session id 0, so only name, count and date differ.
     */
    private static void insert(ContentResolver resolver, String name, int count, long date) {
        ContentValues values = new ContentValues();
        values.put(DataProvider.RESULT_NAME, name);
        values.put(DataProvider.RESULT_COUNT, count);
        values.put(DataProvider.RESULT_COMPLETE, name.toLowerCase());
        values.put(DataProvider.RESULT_DATE, date);
        values.put(DataProvider.EXERCISE_ID, 1);
        values.put(DataProvider.SESSION_ID, 0);
        resolver.insert(DataProvider.RESULT_URI, values);
    }
}
