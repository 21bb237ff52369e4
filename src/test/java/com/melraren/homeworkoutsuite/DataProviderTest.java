package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.net.Uri;

import com.melraren.homeworkoutsuite.provider.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void unknownUriAndFailedInsertAreErrors() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri unknown = Uri.parse("content://com.example.workoutapp.provider.authorities/other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(DataProvider.SESSION_URI, null, null));
        // a track needs a name and a uri
        ContentValues noName = new ContentValues();
        noName.put(DataProvider.MUSIC_URI_DATA, "content://media/1");
        assertThrows(SQLException.class, () -> resolver.insert(DataProvider.MUSIC_URI, noName));
    }
}
