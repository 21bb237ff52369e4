/*
 * Plays background music as a started service driven by intent actions sent from MusicUtils and
 * from the notification buttons. onStartCommand turns each action into a message on a lazily
 * created Handler; START_MUSIC creates or resets the MediaPlayer and passes this service to
 * ProviderRequestHelper to load tracks, and the list arriving in onQueryData posts the foreground
 * notification and starts a random track. A finished track advances to the next after a one-second
 * delay, and an app-wide foreground listener pauses and resumes playback while music is enabled in
 * preferences. Stopping goes through releaseMusicPlayer, which drops foreground state and stops
 * the service, after which onDestroy releases the player.
 */
package com.melraren.homeworkoutsuite.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.model.Music;
import com.melraren.homeworkoutsuite.provider.ProviderRequestHelper;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.sjl.foreground.Foreground;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        ProviderRequestHelper.MusicCallback, Handler.Callback {

    /**
     * Channel id shared by the real notification and the blank placeholder.
     */
    private static final String MUSIC_CHANNEL = BuildConfig.APPLICATION_ID + ".music.channel";

    private List<Music> musicList = new ArrayList<>();
    private MediaPlayer musicPlayer;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationCompat.Action playPauseAction;
    /**
     * Set by the first START_MUSIC so repeated start commands do not reload the track list;
     * onDestroy clears it.
     */
    private AtomicBoolean isAlreadyInUse;
    private Handler uiHandler;
    /**
     * Index into musicList of the track most recently set as the data source.
     */
    private int currentMusicPosition = 0;

    private Foreground.Binding stateListenerBinder;

    /**
     * Pauses when the app goes to the background and resumes when it returns, but only while the
     * music preference is on.
     */
    private Foreground.Listener positionListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            if (Preference.getMusicEnabled()) {
                resumeMusic();
            }
        }

        @Override
        public void onBecameBackground() {
            if (Preference.getMusicEnabled()) {
                pauseMusic();
            }
        }
    };

    public MusicService() {
        isAlreadyInUse = new AtomicBoolean(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binding is kept so onDestroy can unregister the listener.
        stateListenerBinder = Foreground.get().addListener(positionListener);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts as a pause button because playback begins playing; updateNotificationState later
        // rewrites its icon, title and intent in place.
        playPauseAction = new NotificationCompat.Action(R.drawable.notification_pause_icon,
                getString(R.string.music_pause),
                MusicUtils.generateWithAction(MusicUtils.ACTION.PAUSE_MUSIC, getApplicationContext(), MusicUtils.REQUEST.CODE_PLAY_PAUSE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system recreating this sticky service; returning
        // START_NOT_STICKY keeps it from being recreated again.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (action == null) {
            return Service.START_STICKY;
        }
        switch (action) {
            case MusicUtils.ACTION.START_MUSIC:
                // Only the first start prepares; further START_MUSIC commands are ignored until
                // onDestroy resets the flag.
                if (!isAlreadyInUse.get()) {
                    isAlreadyInUse.set(true);
                    sendAudioMessage(MusicUtils.Audio.PREPARE_AUDIO);
                }
                break;
            case MusicUtils.ACTION.PAUSE_MUSIC:
                sendAudioMessage(MusicUtils.Audio.PAUSE_AUDIO);
                break;
            case MusicUtils.ACTION.RESUME_MUSIC:
                sendAudioMessage(MusicUtils.Audio.RESUME_AUDIO);
                break;
            case MusicUtils.ACTION.NEXT_ACTION:
                sendAudioMessage(MusicUtils.Audio.START_AUDIO, MusicState.NEXT);
                break;
            case MusicUtils.ACTION.STOP_MUSIC:
                stopMusicService();
                break;

        }
        return Service.START_STICKY;
    }

    @Override
    public void onDataInsert(Music music) {
        // Nothing to do here
    }

    /**
     * Replaces the whole track list; an empty result stops the service, otherwise the foreground
     * notification is posted before a random track starts.
     */
    @Override
    public void onQueryData(List<Music> music) {
        musicList.clear();
        musicList.addAll(music);
        if (musicList.isEmpty()) {
            stopMusicService();
        } else {
            prepareNotification();
            sendAudioMessage(MusicUtils.Audio.START_AUDIO, MusicState.RANDOM);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Waits one second between tracks before moving on to the next; onDestroy drops the wait.
        uiHandler.postDelayed(() -> startMedia(MusicState.NEXT), MusicUtils.ONE_SECOND_DELAY);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Called once prepareAsync in startMedia finishes, so playback begins only here.
        mediaPlayer.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so a failed track leads to the
        // next one after the usual delay.
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MusicUtils.Audio.START_AUDIO:
                // A START_AUDIO without a MusicState is dropped.
                if (message.obj != null) {
                    startMedia((MusicState) message.obj);
                }
                break;
            case MusicUtils.Audio.STOP_AUDIO:
                releaseMusic();
                break;
            case MusicUtils.Audio.PAUSE_AUDIO:
                pauseMusic();
                break;
            case MusicUtils.Audio.RESUME_AUDIO:
                resumeMusic();
                break;
            case MusicUtils.Audio.PREPARE_AUDIO:
                prepareData();
                break;
        }
        return false;
    }

    private void sendAudioMessage(int what) {
        sendAudioMessage(what, null);
    }

    /**
     * Queued messages of the same kind are removed first, so rapid repeats collapse into one; two
     * next taps before the handler runs change the track once.
     */
    private void sendAudioMessage(int what, MusicState musicState) {
        initWorkerIfNeed();
        uiHandler.removeMessages(what);
        uiHandler.sendMessage(uiHandler.obtainMessage(what, musicState));
    }

    @Override
    public void onDestroy() {
        // Pending messages and the delayed next-track callback are dropped first; then STOP_AUDIO
        // is queued afresh and releases the player when the looper handles it.
        if (isAlreadyInUse != null) {
            isAlreadyInUse.compareAndSet(true, false);
        }
        if (stateListenerBinder != null) {
            stateListenerBinder.unbind();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        sendAudioMessage(MusicUtils.Audio.STOP_AUDIO);
        super.onDestroy();
    }

    private void initWorkerIfNeed() {
        if (uiHandler == null) {
            // Bound to the looper of whichever thread sends the first message, so all audio work
            // then runs on that thread.
            uiHandler = new Handler(Looper.myLooper(), this);
        }
    }

    private void prepareNotification() {
        // The large icon is the same drawable scaled to 128 by 128 pixels.
        final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_icon);
        notificationBuilder = new NotificationCompat.Builder(this, MUSIC_CHANNEL);
        notificationBuilder
                .setContentTitle(getString(R.string.music_notification_title))
                .setTicker(getString(R.string.music_notification_title))
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setOngoing(true)
                .addAction(playPauseAction)
                .addAction(R.drawable.notification_next_icon, getString(R.string.music_next), MusicUtils.generateWithAction(MusicUtils.ACTION.NEXT_ACTION, getApplicationContext(), MusicUtils.REQUEST.CODE_NEXT))
                .addAction(R.drawable.notification_close_icon, getString(R.string.music_dismiss), MusicUtils.generateWithAction(MusicUtils.ACTION.STOP_MUSIC, getApplicationContext(), MusicUtils.REQUEST.CODE_CLOSE));
        //noinspection ConstantConditions
        startForeground(MusicUtils.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
    }

    /**
     * Queues the player release, then immediately leaves the foreground and stops the service; the
     * release happens when the queued message is handled.
     */
    private void stopMusicService() {
        sendAudioMessage(MusicUtils.Audio.STOP_AUDIO);
        releaseMusicPlayer();
    }

    private void prepareData() {
        // The first start creates and wires the player with a partial wake lock so playback can
        // continue with the screen off; later starts only reset it before the track list is
        // requested again.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            musicPlayer.setOnPreparedListener(this);
            musicPlayer.setOnCompletionListener(this);
            musicPlayer.setOnErrorListener(this);
            musicPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        } else {
            musicPlayer.reset();
        }
        ProviderRequestHelper.loadMusic(this, getContentResolver());
    }

    private void updateNotification(String name) {
        if (notificationManager != null && notificationBuilder != null) {
            notificationBuilder.setContentText(name);
            notificationManager.notify(MusicUtils.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
        }
    }

    private void startMedia(MusicState musicState) {
        // Needs the player created in prepareData; without one it shows the error and stops the
        // service.
        if (musicPlayer == null) {
            showError();
            return;
        }
        // reset returns the player to idle, which setDataSource requires before a new track.
        musicPlayer.reset();
        switch (musicState) {
            case NEXT:
                // Wraps around, so NEXT at index 4 of 5 tracks moves to 0.
                currentMusicPosition = MusicUtils.generateNext(currentMusicPosition, musicList.size());
                break;
            case RANDOM:
                Random random = new Random();
                // nextInt gives any index from 0 to size minus 1; onQueryData sends RANDOM only
                // for a non-empty list.
                currentMusicPosition = random.nextInt(musicList.size());
                break;
            default:
                break;
        }
        final Music music = musicList.get(currentMusicPosition);
        try {
            // The stored URI is trimmed of surrounding whitespace before parsing.
            musicPlayer.setDataSource(getApplicationContext(), Uri.parse(music.getUri().trim()));
            musicPlayer.prepareAsync();
            // The notification shows the track name as soon as preparation starts, before
            // onPrepared begins playback.
            updateNotification(music.getName());
        } catch (IOException e) {
            showError();
        }
    }

    private void showError() {
        // Any playback setup error ends in a toast and a full service stop rather than a skip.
        Toast.makeText(getApplicationContext(), getString(R.string.audio_error), Toast.LENGTH_SHORT).show();
        releaseMusicPlayer();
    }

    private void releaseMusic() {
        if (musicPlayer != null) {
            // stop is called only while playing; release frees the native player, and nulling the
            // field makes later calls treat the player as gone.
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void pauseMusic() {
        // Acts only while playing, so a repeated pause does not repost the notification.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            updateNotificationState();
        }
    }

    private void updateNotificationState() {
        if (notificationManager == null || notificationBuilder == null) {
            return;
        }
        // isPlaying is read after the pause or start call, so a just-paused player shows a play
        // icon wired to RESUME_MUSIC and a playing one a pause icon wired to PAUSE_MUSIC.
        int icon = musicPlayer.isPlaying() ? R.drawable.notification_pause_icon : R.drawable.notification_play_icon;
        String title = getString(musicPlayer.isPlaying() ? R.string.music_pause : R.string.music_play);
        String action = musicPlayer.isPlaying() ? MusicUtils.ACTION.PAUSE_MUSIC : MusicUtils.ACTION.RESUME_MUSIC;
        playPauseAction.actionIntent = MusicUtils.generateWithAction(action, getApplicationContext(), MusicUtils.REQUEST.CODE_PLAY_PAUSE);
        playPauseAction.icon = icon;
        playPauseAction.title = title;
        // The builder holds this action object since prepareNotification, so the next build shows
        // the changed fields.
        notificationManager.notify(MusicUtils.NOTIFICATION_ID.FOREGROUND_SERVICE, notificationBuilder.build());
    }

    private void resumeMusic() {
        if (musicPlayer != null) {
            // Resumes only a paused player, so a repeated resume does not repost the notification.
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
                updateNotificationState();
            }
        }
    }

    /**
     * stopForeground(true) also removes the notification, and stopSelf leads the system to call
     * onDestroy.
     */
    private void releaseMusicPlayer() {
        fakeStartForeground();
        stopForeground(true);
        stopSelf();
    }

    /**
     * On API 26 and up a service started through startForegroundService must call startForeground,
     * so stopping before any real notification exists first posts a blank one to meet that rule.
     */
    private void fakeStartForeground() {
        if (!MusicUtils.is26AndOver()) {
            return;
        }
        startForeground(MusicUtils.NOTIFICATION_ID.FOREGROUND_SERVICE, buildFake());
    }

    private Notification buildFake() {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MUSIC_CHANNEL);
        return builder.setContentTitle(Constants.EMPTY)
                .setContentText(Constants.EMPTY)
                .build();
    }

    /**
     * NEXT advances one track with wrap-around; RANDOM picks any track.
     */
    private enum MusicState {
        NEXT, RANDOM
    }
}
