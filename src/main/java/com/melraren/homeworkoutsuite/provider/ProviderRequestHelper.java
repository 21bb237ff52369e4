/*
 * Wraps each call on the provider's content URIs in an AsyncTask submitted to
 * AsyncTask.THREAD_POOL_EXECUTOR, so database work runs off the calling thread. The result and
 * session inserts are fire-and-forget, while the loaders read a cursor into a list in
 * doInBackground and hand it to a callback from onPostExecute on the main thread. Because the pool
 * can run tasks concurrently, a load started right after an insert or delete is not guaranteed to
 * see its effect. Column names and URIs all come from DataProvider's constants, so schema changes
 * there flow through here.
 */
package com.melraren.homeworkoutsuite.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;

import com.melraren.homeworkoutsuite.database.DataBuilder;
import com.melraren.homeworkoutsuite.model.Music;
import com.melraren.homeworkoutsuite.model.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.melraren.homeworkoutsuite.provider.DataProvider.EXERCISE_ID;
import static com.melraren.homeworkoutsuite.provider.DataProvider.MUSIC_NAME;
import static com.melraren.homeworkoutsuite.provider.DataProvider.MUSIC_URI;
import static com.melraren.homeworkoutsuite.provider.DataProvider.MUSIC_URI_DATA;
import static com.melraren.homeworkoutsuite.provider.DataProvider.RESULT_COLUMNS;
import static com.melraren.homeworkoutsuite.provider.DataProvider.RESULT_COMPLETE;
import static com.melraren.homeworkoutsuite.provider.DataProvider.RESULT_COUNT;
import static com.melraren.homeworkoutsuite.provider.DataProvider.RESULT_DATE;
import static com.melraren.homeworkoutsuite.provider.DataProvider.RESULT_NAME;
import static com.melraren.homeworkoutsuite.provider.DataProvider.RESULT_URI;
import static com.melraren.homeworkoutsuite.provider.DataProvider.SESSION_ID;
import static com.melraren.homeworkoutsuite.provider.DataProvider.SESSION_URI;
import static com.melraren.homeworkoutsuite.provider.DataProvider._DATA_ID;

public class ProviderRequestHelper {

    /**
     * Receives the result list built by loadResults, already sorted newest first.
     */
    public interface ResultsCallback {
        void onQueryData(List<Result> results);
    }

    /**
     * onDataInsert is fed by insertMusic and onQueryData by loadMusic.
     */
    public interface MusicCallback {
        void onDataInsert(Music music);

        void onQueryData(List<Music> musicLists);
    }

    public interface SessionsCallback {
        void onQueryData(List<Integer> sessions);
    }

    /**
     * Builds one results row from the arguments and inserts it without reporting back; the row URI
     * the provider returns is discarded.
     */
    @SuppressLint("StaticFieldLeak")
    public static void insertResult(final ContentResolver contentResolver, final int exerciseId,
                                    final int sessionId, final int count, final String complete, final String name, final long date) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(RESULT_NAME, name);
                contentValues.put(EXERCISE_ID, exerciseId);
                contentValues.put(SESSION_ID, sessionId);
                contentValues.put(RESULT_COMPLETE, complete);
                contentValues.put(RESULT_COUNT, count);
                contentValues.put(RESULT_DATE, date);
                contentResolver.insert(RESULT_URI, contentValues);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores only the session id; the table's own _id is generated by the database.
     */
    @SuppressLint("StaticFieldLeak")
    public static void insertSession(final ContentResolver contentResolver, final int sessionId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(SESSION_ID, sessionId);
                contentResolver.insert(SESSION_URI, contentValues);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public static void loadResults(final ContentResolver contentResolver, final ResultsCallback callback, final Result.ResultType resultType) {
        // Window length in milliseconds: SEVEN gives 24*60*60*1000*7 = 604,800,000 and MONTH gives
        // 2,592,000,000; any other type leaves it at 0.
        long timeMultiplier = 0;
        switch (resultType) {
            case SEVEN:
                timeMultiplier = 24L * 60 * 60 * 1000 * 7;
                break;
            case MONTH:
                timeMultiplier = 24L * 60 * 60 * 1000 * 30;
            default:
                break;
        }
        // The cutoff is fixed when loadResults is called, not when the task runs. Example: with a
        // current time of 1,000,000,000,000 and SEVEN, the argument is 999,395,200,000 and only
        // rows dated later are returned.
        final String[] selectionArgs = {String.valueOf(System.currentTimeMillis() - timeMultiplier)};
        new AsyncTask<Void, Void, List<Result>>() {
            @Override
            protected List<Result> doInBackground(Void... voids) {
                Cursor cursor = null;
                List<Result> result = new ArrayList<>();
                // An SQLiteException is swallowed, so the callback then receives whatever rows
                // were read before it, possibly an empty list, but never null.
                try {
                    // TOTAL ignores the cutoff and requests every column of every row.
                    if (resultType == Result.ResultType.TOTAL) {
                        cursor = contentResolver.query(RESULT_URI, null, null, null, null);

                    } else {
                        cursor = contentResolver.query(RESULT_URI, RESULT_COLUMNS, RESULT_DATE + " > ?",
                                selectionArgs, null);
                    }
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            result.add(DataBuilder.buildResult(cursor.getPosition(), cursor));
                        }
                        // The query passes no sort order, so ordering is applied here in memory
                        // with ResultSorter.
                        Collections.sort(result, new ResultSorter());
                    }
                } catch (SQLiteException ignored) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<Result> results) {
                super.onPostExecute(results);
                if (callback != null) {
                    callback.onQueryData(results);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes every results row, since the selection is null, then reports through onDone on the
     * main thread; no row count is passed on.
     */
    @SuppressLint("StaticFieldLeak")
    public static void resetResults(final Result.OnResetData callback, final ContentResolver contentResolver) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                contentResolver.delete(RESULT_URI, null, null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onDone(false);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public static void insertMusic(final MusicCallback callback, final ContentResolver contentResolver, final String name, final String uri) {
        new AsyncTask<String, Void, Music>() {
            @Override
            protected Music doInBackground(String... strings) {
                ContentValues contentValues = new ContentValues();
                // Name and uri arrive as execute parameters, strings[0] and strings[1], in the
                // order passed to executeOnExecutor below.
                contentValues.put(MUSIC_NAME, strings[0]);
                contentValues.put(MUSIC_URI_DATA, strings[1]);
                // Only the id comes from the insert; the returned Music is assembled from the
                // inputs rather than reread, and its id is -1 when the returned URI's last segment
                // is not a number.
                int id = handleInsert(contentResolver.insert(MUSIC_URI, contentValues));
                Music music = new Music();
                music.setId(id);
                music.setName(strings[0]);
                music.setUri(strings[1]);
                return music;
            }

            @Override
            protected void onPostExecute(Music music) {
                super.onPostExecute(music);
                if (callback != null) {
                    callback.onDataInsert(music);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name, uri);
    }

    // reads the row id from the last path segment of the inserted uri
    private static int handleInsert(Uri uri) {
        int startPosition = uri.getPath().lastIndexOf("/");
        String idStr = uri.getPath().substring(startPosition + 1);
        try {
            return Integer.parseInt(idStr);
        } catch (NumberFormatException nfe) {
            return -1;
        }

    }

    /**
     * Deletes the music row whose _id equals id; any exception is printed and dropped and no
     * callback exists, so callers get no signal of success or failure.
     */
    @SuppressLint("StaticFieldLeak")
    public static void clearMusic(final ContentResolver contentResolver, final int id) {
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... ids) {
                try {
                    contentResolver.delete(MUSIC_URI, _DATA_ID + "= ?", new String[]{String.valueOf(ids[0])});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
    }

    @SuppressLint("StaticFieldLeak")
    public static void loadMusic(final MusicCallback callback, final ContentResolver contentResolver) {
        // The list is created on the calling thread, filled in doInBackground and read in
        // onPostExecute; AsyncTask runs those steps in that order and publishes the background
        // writes, so the callback sees every added item.
        final List<Music> result = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Cursor cursor = null;
                try {
                    // No sort order is given, so rows come back in whatever order SQLite returns
                    // them.
                    cursor = contentResolver.query(MUSIC_URI, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            result.add(DataBuilder.buildMusic(cursor.getPosition(), cursor));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onQueryData(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public static void loadSessions(final SessionsCallback callback, final ContentResolver contentResolver) {
        // Same flow as loadMusic, but each sessions row is converted by DataBuilder.buildSession
        // and added to the Integer list.
        final List<Integer> result = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(SESSION_URI, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            result.add(DataBuilder.buildSession(cursor.getPosition(), cursor));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onQueryData(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Orders results by date, largest first. Example: dates 5 and 9 give compare(5, 9) = 1, so 9
     * sorts before 5; equal dates compare as 0 and keep their cursor order because
     * Collections.sort is stable.
     */
    private static class ResultSorter implements Comparator<Result> {
        public int compare(Result left, Result right) {
            return left.getDate() > right.getDate() ? -1 : (left.getDate() == right.getDate() ? 0 : 1);
        }
    }
}
