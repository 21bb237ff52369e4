/*
 * Static helpers for the music service and its callers: starting the service with an action,
 * building PendingIntents that send actions back from notification buttons, checking storage read
 * permission, and wrap-around track index math. The nested constant interfaces hold the action
 * strings, request codes, notification id and the Handler message codes that MusicService switches
 * on.
 */
package com.melraren.homeworkoutsuite.music;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melraren.homeworkoutsuite.BuildConfig;

public class MusicUtils {

    static final long ONE_SECOND_DELAY = 1000L;
    /**
     * Request code for the READ_EXTERNAL_STORAGE request, returned to the activity's permission
     * result callback.
     */
    public static final int PERMISSION_REQUEST_READ = 21;

    static boolean is26AndOver() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * START_MUSIC without read permission only asks for it and does not start the service; every
     * other action starts it. On API 26 and up startForegroundService obliges the service to call
     * startForeground soon after.
     */
    public static void sendMusicServiceCommand(FragmentActivity activity, String action) {
        if (action.equals(ACTION.START_MUSIC) && !allowReadPermissions(activity)) {
            requestPermission(activity);
        } else {
            Intent intent = new Intent(activity, MusicService.class);
            intent.setAction(action);
            if (is26AndOver()) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        }
    }

    /**
     * Each button uses its own request code and action, so the three notification intents do not
     * replace one another.
     */
    static PendingIntent generateWithAction(String action, Context context, int requestCode) {
        Intent clickIntent = new Intent(context, MusicService.class);
        clickIntent.setAction(action);
        return PendingIntent.getService(context, requestCode, clickIntent, 0);
    }

    public static boolean allowReadPermissions(Context context) {
        // Below API 23 permissions are granted at install, so this returns true without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void requestPermission(FragmentActivity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_READ);
    }

    /**
     * Wraps to 0 after the last index: with size 3 it goes 0 to 1, 1 to 2 and 2 to 0; with size 0
     * it returns 0.
     */
    static int generateNext(int currentPosition, int size) {
        if (currentPosition < (size - 1)) {
            currentPosition++;
        } else {
            currentPosition = 0;
        }
        return currentPosition;
    }

    /**
     * Wraps to the last index before 0: with size 3 it goes 0 to 2; with size 0 it returns -1.
     */
    static int generatePrev(int currentPosition, int size) {
        if (currentPosition > 0) {
            currentPosition--;
        } else {
            currentPosition = size - 1;
        }
        return currentPosition;
    }

    interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 222;
    }

    public interface ACTION {
        /**
         * Each action is the build flavor name plus a suffix; MusicService matches these exact
         * strings in onStartCommand.
         */
        String START_MUSIC = BuildConfig.FLAVOR + "action.start";
        String STOP_MUSIC = BuildConfig.FLAVOR + "action.stop";
        String NEXT_ACTION = BuildConfig.FLAVOR + "action.next";
        String PREV_ACTION = BuildConfig.FLAVOR + "action.prev";
        String PAUSE_MUSIC = BuildConfig.FLAVOR + "action.pause";
        String RESUME_MUSIC = BuildConfig.FLAVOR + "action.resume";
    }

    interface REQUEST {
        int CODE_NEXT = 23;
        int CODE_CLOSE = 26;
        int CODE_PLAY_PAUSE = 25;
    }

    /**
     * Message codes must stay distinct, since sendAudioMessage removes queued messages by code.
     */
    interface Audio {
        int START_AUDIO = 1;
        int STOP_AUDIO = 2;
        int PAUSE_AUDIO = 4;
        int RESUME_AUDIO = 3;
        int PREPARE_AUDIO = 5;
    }
}
