/*
 * Turns the current row of an Android Cursor into model objects: exercises, session rows, results,
 * music entries or a bare session id. Every builder first moves the cursor to the given position
 * and then reads columns by name, so the column names in DatabaseAccess and DataProvider must
 * match the queried tables. DatabaseAccess.loadData walks its cursors with moveToNext and passes
 * each current position back in, so the move changes nothing there but lets other callers read any
 * row directly.
 */
package com.melraren.homeworkoutsuite.database;

import android.database.Cursor;

import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.model.Music;
import com.melraren.homeworkoutsuite.model.Result;
import com.melraren.homeworkoutsuite.model.TableRow;
import com.melraren.homeworkoutsuite.provider.DataProvider;
import com.melraren.homeworkoutsuite.utils.CommonNames;

import java.util.ArrayList;
import java.util.List;

public class DataBuilder {

    /**
     * The picture column layout depends on the flags; isPilates is tested first, so it wins even
     * when isYogaOrPilates is also true. Only the branch for workouts that are neither yoga nor
     * Pilates reads the complete column.
     */
    static Exercise buildExercise(int position, Cursor cursor, boolean isYogaOrPilates, boolean isPilates) {
        cursor.moveToPosition(position);
        Exercise exercise = new Exercise();
        exercise.setExerciseId(cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_ID)));
        exercise.setName(cursor.getString(cursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_NAME)));
        exercise.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_DESCRIPTION)));

        List<String> pictures = new ArrayList<>();

        StringBuilder sb;

        // Pilates rows name their columns picture, picture2, picture3 and picture4, with no suffix
        // on the first; the loop stops at the first null, so a row with two images yields a
        // two-item list.
        if (isPilates) {

            sb = new StringBuilder();

            int maxPilatesPictures = 4;

            for (int i = 1; i <= maxPilatesPictures; i++) {
                sb.setLength(0);
                sb.append(DatabaseAccess.TABLE_EXERCISE_PICTURE);

                if (i != 1) {
                    sb.append(i);
                }

                if (cursor.getString(cursor.getColumnIndex(sb.toString())) != null) {
                    pictures.add(cursor.getString(cursor.getColumnIndex(sb.toString())).trim());
                } else {
                    break;
                }
            }

        } else if (!isYogaOrPilates) {

            sb = new StringBuilder();

            // Other workouts use picture1 and picture2; if picture1 is null the list stays empty
            // and picture2 is not read.
            for (int i = 1; i <= 2; i++) {
                sb.setLength(0);
                sb.append(DatabaseAccess.TABLE_EXERCISE_PICTURE);
                sb.append(i);

                if (cursor.getString(cursor.getColumnIndex(sb.toString())) != null) {
                    pictures.add(cursor.getString(cursor.getColumnIndex(sb.toString())).trim());
                } else {
                    break;
                }
            }

            exercise.setComplete(cursor.getString(cursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_COMPLETE)));
        } else {
            // Yoga rows have a single picture column, and its value gets a B_ prefix without
            // trimming.
            pictures.add(CommonNames.B_ + cursor.getString(cursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_PICTURE)));
        }

        exercise.setPictures(pictures);

        return exercise;
    }

    static TableRow buildTableRow(int position, Cursor cursor, boolean isYogaOrPilates) {
        cursor.moveToPosition(position);
        TableRow tableRow = new TableRow();
        tableRow.setSessionId(cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_SESSION_ID)));

        // Yoga and Pilates session tables carry five exercise ids and the others six; index 5
        // exists exactly when the branch below fills it.
        int[] exercises = new int[isYogaOrPilates ? 5 : 6];

        exercises[0] = cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_FIRST_EX_ID));
        exercises[1] = cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_SECOND_EX_ID));
        exercises[2] = cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_THIRD_EX_ID));
        exercises[3] = cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_FOURTH_EX_ID));
        exercises[4] = cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_FIFTH_EX_ID));

        if (!isYogaOrPilates) {
            exercises[5] = cursor.getInt(cursor.getColumnIndex(DatabaseAccess.TABLE_SIX_EX_ID));
        }
        tableRow.setExercises(exercises);
        return tableRow;
    }

    public static Result buildResult(int position, Cursor cursor) {
        cursor.moveToPosition(position);
        Result result = new Result();
        result.setName(cursor.getString(cursor.getColumnIndex(DataProvider.RESULT_NAME)));
        result.setDate(cursor.getLong(cursor.getColumnIndex(DataProvider.RESULT_DATE)));
        result.setCount(cursor.getInt(cursor.getColumnIndex(DataProvider.RESULT_COUNT)));
        result.setComplete(cursor.getString(cursor.getColumnIndex(DataProvider.RESULT_COMPLETE)));
        result.setExerciseId(cursor.getInt(cursor.getColumnIndex(DataProvider.EXERCISE_ID)));
        result.setSessionId(cursor.getInt(cursor.getColumnIndex(DataProvider.SESSION_ID)));
        return result;
    }

    public static Music buildMusic(int position, Cursor cursor) {
        cursor.moveToPosition(position);
        Music music = new Music();
        music.setId(cursor.getInt(cursor.getColumnIndex(DataProvider._DATA_ID)));
        music.setName(cursor.getString(cursor.getColumnIndex(DataProvider.MUSIC_NAME)));
        music.setUri(cursor.getString(cursor.getColumnIndex(DataProvider.MUSIC_URI_DATA)));
        return music;
    }

    /**
     * Returns only the session_id of the row, without building a model.
     */
    public static int buildSession(int position, Cursor cursor) {
        cursor.moveToPosition(position);
        return cursor.getInt(cursor.getColumnIndex(DataProvider.SESSION_ID));
    }
}
