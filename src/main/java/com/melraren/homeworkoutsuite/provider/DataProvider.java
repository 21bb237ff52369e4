/*
 * Exposes a SQLite database of three tables, music, results and sessions, through the
 * ContentProvider interface. Each operation maps the incoming URI to a table code with the shared
 * uriMatcher, then runs the matching SQLiteDatabase call on the single db handle opened in
 * onCreate. The nested DatabaseHelper owns schema creation and migration, so onCreate must run
 * before any insert, query, delete or update touches db. Insert returns the new row's URI, query
 * returns a raw cursor, and delete and update return affected row counts.
 */
package com.melraren.homeworkoutsuite.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;

/*
 * this class handles persistence i.e storing music, results and sessions
 */
public class DataProvider extends ContentProvider {

    /**
     * The authority is the host part of every content URI built here, so it must equal the
     * authority the provider is registered under for ContentResolver calls to reach it.
     */
    static final String PROVIDER_AUTHORITIES = "com.example.workoutapp.provider.authorities";
    static final String DATABASE_NAME = "DataProvider";
    static final String RESULTS_TABLE = "results";
    static final String MUSIC_TABLE = "music";
    static final String SESSION_TABLE = "sessions";


    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; raising it
     * makes onUpgrade run with the old number on the next open, so each bump needs a matching step
     * there.
     */
    static final int DATABASE_VERSION = 3;
    static final int MUSIC_CODE = 0;
    static final int RESULTS_CODE = 1;
    static final int SESSION_CODE = 2;

    static final String MUSIC_URL = "content://" + PROVIDER_AUTHORITIES + "/" + MUSIC_TABLE;
    static final String RESULT_URL = "content://" + PROVIDER_AUTHORITIES + "/" + RESULTS_TABLE;
    static final String SESSION_URL = "content://" + PROVIDER_AUTHORITIES + "/" + SESSION_TABLE;

    public static final String _DATA_ID = "_id";
    public static final String RESULT_DATE = "date";
    public static final String RESULT_COUNT = "count";
    public static String MUSIC_NAME = "Name";
    public static String MUSIC_URI_DATA = "Uri";
    public static final String RESULT_NAME = "name";
    public static final String SESSION_ID = "session_id";
    public static final String EXERCISE_ID = "exercise_id";
    public static final String RESULT_COMPLETE = "complete";

    public static final Uri MUSIC_URI = Uri.parse(MUSIC_URL);
    public static final Uri RESULT_URI = Uri.parse(RESULT_URL);
    public static final Uri SESSION_URI = Uri.parse(SESSION_URL);


    /**
     * Unmatched URIs return NO_MATCH, which falls to the default branch of every switch and raises
     * IllegalArgumentException.
     */
    static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the bare table paths are registered, so a URI with an appended id, such as the one
        // insert returns, does not match and is rejected by every operation.
        uriMatcher.addURI(PROVIDER_AUTHORITIES, MUSIC_TABLE, MUSIC_CODE);
        uriMatcher.addURI(PROVIDER_AUTHORITIES, RESULTS_TABLE, RESULTS_CODE);
        uriMatcher.addURI(PROVIDER_AUTHORITIES, SESSION_TABLE, SESSION_CODE);

    }

    /**
     * Opened once in onCreate and shared by every operation; it is null until then.
     */
    private SQLiteDatabase db;
    static final String CREATE_MUSIC_TABLE = " CREATE TABLE "
            + MUSIC_TABLE + " (" + _DATA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            MUSIC_NAME + "  TEXT NOT NULL, " +
            MUSIC_URI_DATA + " EXT NOT NULL);";

    /**
     * Fresh installs get all seven columns at once, while older installs reach the same columns
     * through the ALTER TABLE steps in onUpgrade, so the two must be kept in step; upgraded tables
     * give session_id a default of -1, this one gives none.
     */
    static final String CREATE_RESULTS_TABLE = " CREATE TABLE "
            + RESULTS_TABLE + " (" + _DATA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            RESULT_DATE + " NUMERIC, " +
            RESULT_COUNT + " INTEGER, " +
            RESULT_NAME + " TEXT, " +
            RESULT_COMPLETE + " TEXT, " +
            SESSION_ID + " INTEGER, " +
            EXERCISE_ID + " INTEGER);"
            ;
    static final String CREATE_SESSION_TABLE = " CREATE TABLE "
            + SESSION_TABLE + " (" + _DATA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            SESSION_ID + " INTEGER);";

    /**
     * Projection used for date-filtered result queries; it omits _id, so cursors built from it
     * carry only these six columns.
     */
    public static final String[] RESULT_COLUMNS = { RESULT_NAME, RESULT_DATE, RESULT_COUNT, RESULT_COMPLETE, SESSION_ID, EXERCISE_ID };

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // getWritableDatabase opens the file, first calling DatabaseHelper.onCreate on a new
        // database or onUpgrade when the stored version is lower than DATABASE_VERSION.
        db = dbHelper.getWritableDatabase();
        return db != null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        long rowID;
        // SQLite reports a rejected insert as row id -1; only a positive id yields a URI such as
        // .../results/7, otherwise control breaks out to the SQLException below.
        switch (uriMatcher.match(uri)) {
            case MUSIC_CODE:
                rowID = db.insert(MUSIC_TABLE, null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(MUSIC_URI, rowID);
                }
                break;
            case RESULTS_CODE:
                rowID = db.insert(RESULTS_TABLE, null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(RESULT_URI, rowID);
                }
                break;
            case SESSION_CODE:
                rowID = db.insert(SESSION_TABLE, null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(SESSION_URI, rowID);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case MUSIC_CODE:
                qb.setTables(MUSIC_TABLE);
                break;
            case RESULTS_CODE:
                qb.setTables(RESULTS_TABLE);
                break;
            case SESSION_CODE:
                qb.setTables(SESSION_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No grouping or having clause is applied; projection, selection and sort order pass
        // straight through, and a null projection returns every column.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count;
        // Only music and results accept deletes; a sessions URI reaches the default branch and
        // throws. A null selection removes every row, and the count is the number deleted.
        switch (uriMatcher.match(uri)) {
            case MUSIC_CODE:
                count = db.delete(MUSIC_TABLE, selection, selectionArgs);
                break;
            case RESULTS_CODE:
                count = db.delete(RESULTS_TABLE, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        // Same table set as delete: sessions rows can be inserted and queried through this
        // provider but not updated.
        switch (uriMatcher.match(uri)) {
            case MUSIC_CODE:
                count = db.update(MUSIC_TABLE, values, selection, selectionArgs);
                break;
            case RESULTS_CODE:
                count = db.update(RESULTS_TABLE, values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_MUSIC_TABLE);
            db.execSQL(CREATE_RESULTS_TABLE);
            db.execSQL(CREATE_SESSION_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The checks are cumulative, not exclusive: a database at version 1 runs both blocks
            // in order, creating sessions and then adding the four results columns, while one at
            // version 2 runs only the second block.
            if (oldVersion < 2) {
                db.execSQL(CREATE_SESSION_TABLE);
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE " + RESULTS_TABLE + " ADD COLUMN " + RESULT_NAME + " TEXT DEFAULT NULL");
                db.execSQL("ALTER TABLE " + RESULTS_TABLE + " ADD COLUMN " + RESULT_COMPLETE + " TEXT DEFAULT NULL");
                db.execSQL("ALTER TABLE " + RESULTS_TABLE + " ADD COLUMN " + SESSION_ID + " INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE " + RESULTS_TABLE + " ADD COLUMN " + EXERCISE_ID + " INTEGER");
            }
        }
    }
}
