/*
 * Runs the home screen. It registers on EventBus, sets a title image chosen for the flavor, starts
 * LoadDataService with LOAD_DATA_COMMAND, reschedules the reminder if a preference asks for it,
 * and creates notification channels. The start, settings, news and results buttons only get click
 * listeners once the service posts LOADED; RETRY restarts the service and FAILED shows an error
 * snackbar. The start button sends a music start command when music is enabled and then begins an
 * exercise. onDestroy unregisters from EventBus and sends the matching stop command.
 */
package com.melraren.homeworkoutsuite.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.PurchaseBaseActivity;
import com.melraren.homeworkoutsuite.database.LoadDataService;
import com.melraren.homeworkoutsuite.music.MusicUtils;
import com.melraren.homeworkoutsuite.reminder.ReminderUtils;
import com.melraren.homeworkoutsuite.utils.CommUtils;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.homeworkoutsuite.utils.ResourceUtil;
import com.melraren.news.NewsActivity;
import com.melraren.news.utils.NewsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends PurchaseBaseActivity implements OnClickListener {

    private static final long UNLOCK_ACTION_DELAY = 300;

    @Override
    protected void onResume() {
        super.onResume();
        // News button visibility is checked again on every resume, for example after returning
        // from NewsActivity.
        updateNewsUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initSnackBars(findViewById(R.id.home_content));
        // Needed for onDataLoaded to receive LoadFeedback; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        ImageView title = findViewById(R.id.home_title);
        title.setImageDrawable(ContextCompat.getDrawable(this, ResourceUtil.getHomeTitleDrawableId(this)));
        loadInitialData();
        configReminderReschedule();
        createNotificationChannels();
    }

    @Override
    public void onPurchaseDetailsLoadDone() {
        queryUserPurchase();
    }

    private void loadInitialData() {
        Intent intent = new Intent(this, LoadDataService.class);
        intent.setAction(LoadDataService.LOAD_DATA_COMMAND);
        // RETRY in onDataLoaded sends this same intent again.
        startService(intent);
    }

    private void setupClickListeners() {
        findViewById(R.id.home_start).setOnClickListener(this);
        findViewById(R.id.home_settings).setOnClickListener(this);
        findViewById(R.id.home_news_button).setOnClickListener(this);
        findViewById(R.id.home_results).setOnClickListener(this);
        // The results listener is attached first, then the button is hidden for yoga or pilates
        // flavors.
        if (CommUtils.isYogaOrPilates(BuildConfig.FLAVOR)) findViewById(R.id.home_results).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_news_button:
                loadNews();
                break;
            case R.id.home_results:
                startActivity(new Intent(HomeActivity.this, ResultsActivity.class));
                break;
            case R.id.home_settings:
                startActivity(new Intent(this, MenuActivity.class));
                break;
            case R.id.home_start:
                // Music is started before the exercise screen opens, and only if enabled in
                // preferences.
                startMusicPlayer(this);
                startExercise();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Music starts only through feedbackRequest.
        if (requestCode == MusicUtils.PERMISSION_REQUEST_READ) {
            feedbackRequest(this, grantResults, () -> startMusicPlayer(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The action string uses the same flavor prefix as the start command in startMusicPlayer.
        MusicUtils.sendMusicServiceCommand(this, BuildConfig.FLAVOR + "action.stop");
    }

    public void startMusicPlayer(FragmentActivity activity) {
        if (Preference.getMusicEnabled()) {
            // The action is the flavor name joined directly to "action.start", so "buttAndLegs"
            // gives "buttAndLegsaction.start".
            MusicUtils.sendMusicServiceCommand(activity, BuildConfig.FLAVOR + "action.start");
        }
    }

    private void updateNewsUI() {
        findViewById(R.id.home_news_button).setVisibility(NewsUtils.shouldShow(this) ? View.VISIBLE : View.GONE);
    }

    private void loadNews() {
        NewsUtils.markAsShown(this);
        Intent intent = new Intent(this, NewsActivity.class);
        // NewsActivity receives the localized maker string under this extra key.
        intent.putExtra("from.the.makers.key", getString(R.string.news_from_the_makers));
        startActivity(intent);
    }

    /**
     * Delivered on the main thread because the handlers change views and start the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(LoadDataService.LoadFeedback status) {
        switch (status) {
            case LOADED:
                setupClickListeners();
                break;
            case RETRY:
                loadInitialData();
                break;
            case FAILED:
                showErrorSnackBar(null);
                break;
        }
    }

    private void createNotificationChannels() {
        // Notification channels exist only from API 26 (O), so older versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        // Channel ids are APPLICATION_ID plus ".music.channel" or ".reminder.channel". Music uses
        // low importance and reminders use high importance, both visible on the lock screen.
        NotificationChannel musicChannel = new NotificationChannel(BuildConfig.APPLICATION_ID + ".music.channel",
                getString(R.string.music_playback_channel), NotificationManager.IMPORTANCE_LOW);
        musicChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
        musicChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(musicChannel);
        NotificationChannel reminderChannel = new NotificationChannel(BuildConfig.APPLICATION_ID + ".reminder.channel",
                getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH);
        reminderChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        reminderChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(reminderChannel);
    }

    private void configReminderReschedule() {
        // The flag is cleared before scheduling, so the reschedule runs only once until the
        // preference asks for it again.
        if (Preference.shouldRescheduleReminder()) {
            Preference.makeReminderRescheduled();
            ReminderUtils.schedule(this);
        }
    }
}
