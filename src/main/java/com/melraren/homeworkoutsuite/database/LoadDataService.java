/*
 * Runs the database load off the main thread and reports the outcome on the default EventBus as a
 * LoadFeedback value. The first start command carrying the load action spins up a background
 * HandlerThread, and each one posts one message to it. handleMessage then reports the data as
 * loaded, loads it, or gives up, all through DatabaseAccess.
 */
package com.melraren.homeworkoutsuite.database;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

/**
 * Service which keeps thread with loading database content
 * */

public class LoadDataService extends Service implements Handler.Callback {

    public static final String LOAD_DATA_COMMAND = "start_loading";

    public enum LoadFeedback {LOADED, RETRY, FAILED}

    private static final int LOAD_DATA_MESSAGE = 25;

    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (LOAD_DATA_COMMAND.equals(action)) {
            triggerLoad();
        }
        return Service.START_NOT_STICKY;
    }

    /**
     * The first call starts a thread with its own looper, and the handler runs handleMessage on
     * that thread; later calls queue behind it, so loads run one at a time.
     */
    private void triggerLoad() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(LoadDataService.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }
        handler.sendMessage(handler.obtainMessage(LOAD_DATA_MESSAGE));
    }

    @Override
    public void onDestroy() {
        // Loads already queued still run before the thread ends.
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        super.onDestroy();
    }


    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == LOAD_DATA_MESSAGE) {
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());

            // When the data is already cached, this reports LOADED without another query. After
            // three counted attempts the next message reports FAILED instead of loading. For
            // example, three failed loads post RETRY three times, and the fourth command posts
            // FAILED.
            if (databaseAccess.isAvailable()) {
                EventBus.getDefault().post(LoadFeedback.LOADED);

            } else if (databaseAccess.getTryCounter() == DatabaseAccess.MAX_LOAD_COUNT) {
                EventBus.getDefault().post(LoadFeedback.FAILED);

                return false;

            } else {
                databaseAccess.clear();
                databaseAccess.loadData();
                databaseAccess.increase();

                // The database is closed only after a complete load, since from then on the
                // in-memory cache serves all reads.
                boolean isLoaded = databaseAccess.isAvailable();
                if (isLoaded) {
                    databaseAccess.close();
                }

                EventBus.getDefault().post(isLoaded ? LoadFeedback.LOADED : LoadFeedback.RETRY);
            }
        }
        return true;
    }
}
