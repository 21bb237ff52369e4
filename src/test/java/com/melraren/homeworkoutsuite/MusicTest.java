/*
 * Tests the music feature end to end under Robolectric, against a fake device media store and
 * shadowed MediaPlayers. The settings test picks tracks from the Media provider through the menu's
 * dialog, checks they are stored once in DataProvider, and removes them. The playback tests store
 * tracks directly, send actions to MusicService through command, and follow the player captured by
 * the create listener. They cover next, completion, stop, an empty store, and pausing and resuming
 * with a screen's lifecycle. Each test starts with the music preference off.
 */
package com.melraren.homeworkoutsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.melraren.homeworkoutsuite.activity.MenuActivity;
import com.melraren.homeworkoutsuite.music.MusicService;
import com.melraren.homeworkoutsuite.music.MusicUtils;
import com.melraren.homeworkoutsuite.provider.DataProvider;
import com.melraren.homeworkoutsuite.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the create listener to the newest MediaPlayer the app builds, so tests can inspect
     * the service's player without reaching into it.
     */
    private MediaPlayer player;
    private ShadowMediaPlayer shadowPlayer;

    /**
     * The device's MediaStore, holding two tracks.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor rejects rows whose length differs from its column count, so the
            // caller's projection must name exactly two columns, an id and then a title.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Ids 5 and 6 become the track URIs the app stores; picking position 1 later yields
            // the URI ending in /6.
            cursor.addRow(new Object[]{5L, "Morning run"});
            cursor.addRow(new Object[]{6L, "Slow down"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // The listener runs for every MediaPlayer created, so after a track change these fields
        // point at the player that is now in use.
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            player = p;
            shadowPlayer = s;
        });
        Preference.setEnableMusic(false);
    }

    /**
     * Music settings: the switch saves and commands the service; a picked track is stored once and
     * listed; its remove button deletes it.
     */
    @Test
    public void pickListAndRemoveTracks() {
        // Without this grant the app would not be allowed to read the device's audio list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, "media");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onItemClick(menu.getString(R.string.music));
        // Runs the main-thread work queued by the item click, so the music screen's views exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        SwitchCompat music = menu.findViewById(R.id.music_switch);
        music.setChecked(true);
        assertTrue(Preference.getMusicEnabled());
        // Turning the switch on both saves the preference and sends START_MUSIC to the service, in
        // that order of checks.
        assertEquals(MusicUtils.ACTION.START_MUSIC, shadowOf(app).getNextStartedService().getAction());
        music.setChecked(false);
        assertEquals(MusicUtils.ACTION.STOP_MUSIC, shadowOf(app).getNextStartedService().getAction());

        ListView list = menu.findViewById(R.id.music_list);
        // Picks the same track twice; the list and the provider still end with one row, so a
        // repeated pick is not stored again.
        for (int i = 0; i < 2; i++) {
            menu.findViewById(R.id.music_view_pick).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(2, picker.getListView().getAdapter().getCount());
            // Position 1 is "Slow down", id 6, in the order Media returns its rows.
            picker.getListView().performItemClick(null, 1, 1);
            // The list is only checked once it has caught up, instead of right after the click.
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
        }
        TestUtil.waitFor(() -> musicRows() == 1);
        try (Cursor c = app.getContentResolver().query(DataProvider.MUSIC_URI, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("Slow down", c.getString(c.getColumnIndex(DataProvider.MUSIC_NAME)));
            assertEquals("content://media/external/audio/media/6", c.getString(c.getColumnIndex(DataProvider.MUSIC_URI_DATA)));
        }

        // Builds the row view for position 0 from the adapter and presses its remove button. The
        // list empties at once, while the provider row is waited for.
        list.getAdapter().getView(0, null, list).findViewById(R.id.music_remove).performClick();
        assertEquals(0, list.getAdapter().getCount());
        TestUtil.waitFor(() -> musicRows() == 0);
    }

    /**
     * Music playback: a random stored track plays under the notification; next, completion and stop.
     */
    @Test
    public void playsNextAndStops() {
        // Two tracks are needed so that "next" and completion must each pick a track other than
        // the one playing.
        storeTrack(1, "One");
        storeTrack(2, "Two");
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        command(service, MusicUtils.ACTION.START_MUSIC);
        TestUtil.waitFor(() -> player != null && player.isPlaying());

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(BuildConfig.APPLICATION_ID + ".music.channel", notification.getChannelId());
        // The foreground notification uses the music channel and carries three action buttons.
        assertEquals(3, notification.actions.length);

        DataSource first = shadowPlayer.getDataSource();
        command(service, MusicUtils.ACTION.NEXT_ACTION);
        TestUtil.waitFor(() -> player.isPlaying());
        DataSource second = shadowPlayer.getDataSource();
        // With two stored tracks, a data source that differs from the first can only be the other
        // track.
        assertNotEquals(first, second);

        // Each track is 3000 ms long (see storeTrack), so 5 seconds of main-looper time runs past
        // the end of the second track. Completion then switches back to the first track, the only
        // other one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(first, shadowPlayer.getDataSource());

        command(service, MusicUtils.ACTION.STOP_MUSIC);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // END is the shadow state after the player is released, so stopping frees it as well as
        // ending the service.
        assertEquals(ShadowMediaPlayer.State.END, shadowPlayer.getState());
    }

    @Test
    public void noStoredTrackStopsTheService() {
        // Nothing is stored in DataProvider, so the start command finds no track and the service
        // stops itself.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        command(service, MusicUtils.ACTION.START_MUSIC);
        TestUtil.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void backgroundPausesAndForegroundResumes() {
        // The preference is on here because this test needs music to resume when the screen
        // returns.
        Preference.setEnableMusic(true);
        storeTrack(1, "One");
        ActivityController<MenuActivity> screen = Robolectric.buildActivity(MenuActivity.class).setup();
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        command(service, MusicUtils.ACTION.START_MUSIC);
        TestUtil.waitFor(() -> player != null && player.isPlaying());

        // Stopping the screen pauses playback and starting it again resumes it, without any
        // command to the service.
        screen.pause().stop();
        assertFalse(player.isPlaying());
        screen.start();
        assertTrue(player.isPlaying());
    }

    private void storeTrack(int id, String name) {
        Uri uri = Uri.parse("content://media/external/audio/media/" + id);
        // ShadowMediaPlayer needs media info registered for each data source; this gives a 3000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ContentValues values = new ContentValues();
        values.put(DataProvider.MUSIC_NAME, name);
        values.put(DataProvider.MUSIC_URI_DATA, uri.toString());
        // Inserts through the content resolver as the app would, with the name and the URI string
        // as the stored row.
        app.getContentResolver().insert(DataProvider.MUSIC_URI, values);
    }

    private int musicRows() {
        try (Cursor c = app.getContentResolver().query(DataProvider.MUSIC_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private void command(ServiceController<MusicService> service, String action) {
        // The service is reused, so each call swaps in a new intent before startCommand. Idling
        // afterwards runs the work the command posts to the main thread.
        service.withIntent(new Intent(app, MusicService.class).setAction(action)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
