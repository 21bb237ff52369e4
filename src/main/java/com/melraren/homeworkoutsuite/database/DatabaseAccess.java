/*
 * Keeps one process-wide copy of the bundled workout data in memory: an exercise list and two
 * session tables, one for each gender. loadData fills them from the exercise, session and sessionf
 * tables through DataBuilder, isAvailable tells whether the cache is complete, and clear empties
 * it before a fresh attempt. LoadDataService calls clear, loadData and increase in that order,
 * counts attempts through tryCounter, and closes the database once the cache is complete.
 */
package com.melraren.homeworkoutsuite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.model.Table;
import com.melraren.homeworkoutsuite.model.TableRow;
import com.melraren.homeworkoutsuite.utils.CommUtils;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads exercises and sessions from the bundled database. Provides data getters.
 */

public class DatabaseAccess {
    static final int MAX_LOAD_COUNT = 3;

    static String TABLE_EXERCISE_ID = "exercise_id";
    static String TABLE_EXERCISE_NAME = "name";
    static String TABLE_EXERCISE_DESCRIPTION = "description";
    static String TABLE_EXERCISE_COMPLETE = "complete";
    static String TABLE_EXERCISE_PICTURE = "picture";
    static String TABLE_SESSION_ID = "session_id";
    static String TABLE_FIRST_EX_ID = "first_exercise_id";
    static String TABLE_SECOND_EX_ID = "second_exercise_id";
    static String TABLE_THIRD_EX_ID = "third_exercise_id";
    static String TABLE_FOURTH_EX_ID = "fourth_exercise_id";
    static String TABLE_FIFTH_EX_ID = "fifth_exercise_id";
    static String TABLE_SIX_EX_ID = "sixth_exercise_id";

    private DatabaseOpenHelper openHelper;
    private SQLiteDatabase database;
    private static DatabaseAccess instance;
    private List<Exercise> mExerciseData = new ArrayList<>();
    private Table mSessionsData;
    private Table mSessionsDataFemale;
    /**
     * Number of load attempts since the last dump(); LoadDataService stops loading once this
     * reaches 3.
     */
    private int tryCounter = 0;

    private DatabaseAccess(Context context) {
        openHelper = new DatabaseOpenHelper(context);
        open();
    }

    /**
     * The first caller's context builds the helper and opens the database; later calls ignore
     * their context and return the same object.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * setForcedUpgrade makes SQLiteAssetHelper replace an older copy on the device with the
     * bundled asset instead of upgrading it in place.
     */
    private void open() {
        openHelper.setForcedUpgrade();
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Returns a new list, so callers can add, remove or sort entries without changing the cached
     * list.
     */
    public List<Exercise> getExerciseData() {
        List<Exercise> list = new ArrayList<>(mExerciseData.size());
        for (Exercise exercise : mExerciseData) {
            list.add(exercise.cloneData());
        }
        return list;
    }

    /**
     * A gender preference of 0, or an app limited to male workouts, selects the table from
     * session; otherwise the table from sessionf. Before loading, the result is null.
     */
    public Table getSessionsData() {
        boolean forceMaleSessions = Preference.getGender() == Constants.MALE || CommUtils.isJustMale();
        return forceMaleSessions ? mSessionsData : mSessionsDataFemale;
    }

    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

    void clear() {
        mExerciseData.clear();
        mSessionsData = null;
        mSessionsDataFemale = null;
    }

    public void increase() {
        tryCounter++;
    }

    public void dump() {
        tryCounter = 0;
    }

    int getTryCounter() {
        return tryCounter;
    }

    /**
     * The female table only counts when the app is not limited to male workouts, which matches
     * loadData skipping sessionf in that case. An empty exercise table makes this false even when
     * both session tables are loaded.
     */
    public boolean isAvailable() {
        boolean isJustMaleWorkouts = CommUtils.isJustMale();
        boolean femaleAvailable = isJustMaleWorkouts || (mSessionsDataFemale != null && mSessionsDataFemale.getRows() != null);
        return !mExerciseData.isEmpty() && mSessionsData != null && mSessionsData.getRows() != null && femaleAvailable;
    }

    /**
     * Exercises are appended to the existing list, so callers clear() first to keep a partial
     * earlier run from leaving duplicates.
     */
    void loadData() {
        if (isAvailable()) {
            return;
        }

        Cursor exerciseCursor = null;
        Cursor sessionCursor = null;
        Cursor femaleSessionCursor = null;

        boolean isYogaOrPilates = CommUtils.isYogaOrPilates(BuildConfig.FLAVOR);
        boolean isPilates = CommUtils.isPilates(BuildConfig.FLAVOR);
        try {
            exerciseCursor = database.query("exercise", null, null, null, null, null, null);

            while (exerciseCursor.moveToNext()) {
                mExerciseData.add(DataBuilder.buildExercise(exerciseCursor.getPosition(), exerciseCursor, isYogaOrPilates, isPilates));
            }

            mSessionsData = new Table();
            sessionCursor = database.query("session", null, null, null, null, null, null);
            List<TableRow> rows = new ArrayList<>();

            while (sessionCursor.moveToNext()) {
                rows.add(DataBuilder.buildTableRow(sessionCursor.getPosition(), sessionCursor, isYogaOrPilates));
            }
            mSessionsData.setRows(rows);

            if (!CommUtils.isJustMale()) {
                mSessionsDataFemale = new Table();
                femaleSessionCursor = database.query("sessionf", null, null, null, null, null, null);
                List<TableRow> femaleRows = new ArrayList<>();

                while (femaleSessionCursor.moveToNext()) {
                    // The female table is always built with six exercise ids, whatever the workout
                    // type.
                    femaleRows.add(DataBuilder.buildTableRow(femaleSessionCursor.getPosition(), femaleSessionCursor, false));
                }
                mSessionsDataFemale.setRows(femaleRows);
            }

        } finally {
            // Cursors are closed even when a query or a builder throws; those never opened are
            // still null and are skipped.
            if (exerciseCursor != null) {
                exerciseCursor.close();
            }
            if (sessionCursor != null) {
                sessionCursor.close();
            }
            if (femaleSessionCursor != null) {
                femaleSessionCursor.close();
            }
        }
    }
}
