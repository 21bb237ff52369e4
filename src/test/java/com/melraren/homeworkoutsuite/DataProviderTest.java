/*
 * Checks DataProvider both through the content resolver and directly. One test expects
 * IllegalArgumentException for an unknown path on query and insert and for a delete on the session
 * uri. The same test expects SQLException for a track stored without a name. The other test builds
 * a version 2 results table that has no exercise id column, then checks that the provider, on
 * opening it, lets a result with an exercise id be stored and read back.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melraren.homeworkoutsuite.provider.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android framework, the application and its registered providers on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void unknownUriAndFailedInsertAreErrors() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri unknown = Uri.parse("content://com.example.workoutapp.provider.authorities/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        // Deleting through the session uri is expected to throw as well.
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(DataProvider.SESSION_URI, null, null));
        // a track needs a name and a uri
        ContentValues noName = new ContentValues();
        noName.put(DataProvider.MUSIC_URI_DATA, "content://media/1");
        // A row with only the uri must be refused, and that refusal must surface as SQLException.
        assertThrows(SQLException.class, () -> resolver.insert(DataProvider.MUSIC_URI, noName));
    }

    /**
     * After an update from version 2, results with an exercise id are stored and read.
     */
    @Test
    public void upgradeFromVersionTwoKeepsResultsWorking() {
        Context context = RuntimeEnvironment.getApplication();
        // The test starts with no database, so the table created below is the only one the
        // provider finds.
        context.deleteDatabase("DataProvider");
        try (SQLiteDatabase old = context.openOrCreateDatabase("DataProvider", Context.MODE_PRIVATE, null)) {
            old.execSQL("CREATE TABLE results (_id INTEGER PRIMARY KEY AUTOINCREMENT, date NUMERIC, count INTEGER)");
            // The file is marked as version 2, so opening it goes through the provider's upgrade
            // from that version.
            old.setVersion(2);
        }
        // The provider is created only after the old database has been closed with its version
        // set.
        DataProvider provider = Robolectric.buildContentProvider(DataProvider.class).create().get();
        ContentValues result = new ContentValues();
        result.put(DataProvider.RESULT_COUNT, 7);
        result.put(DataProvider.EXERCISE_ID, 1);
        provider.insert(DataProvider.RESULT_URI, result);
        // The query asks for RESULT_COLUMNS, which include the exercise id, so that column must
        // exist after the upgrade.
        try (Cursor c = provider.query(DataProvider.RESULT_URI, DataProvider.RESULT_COLUMNS, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndex(DataProvider.EXERCISE_ID)));
        }
    }
}
