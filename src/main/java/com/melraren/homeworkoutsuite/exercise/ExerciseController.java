package com.melraren.homeworkoutsuite.exercise;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.utils.AnimationBlink;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.ImageLoaderUtil;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.List;

/**
 * Runs the countdown of the exercise on screen. update sets it to Preference.getCountDown()
 * seconds, shows the exercise's first picture and waits; startPause starts or pauses it; each tick
 * shows the next picture, the first again after the last; at zero OnCountdown.onDone is called.
 * While it waits, the alert blinks and the play button shows play; while it runs, the button shows
 * pause.
 */
public class ExerciseController {

    public interface OnCountdown {
        void onDone();
    }

    private static final long TICK = 1000;

    private final OnCountdown mListener;
    private final TextView mCountdown;
    private final TextView mAlert;
    private final ImageView mPlay;
    private final ImageView mMainImage;
    private final AnimationBlink mBlink;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private List<String> mPictures;
    private int mPicture;

    private int mSecondsLeft;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            showSeconds();
            mPicture = (mPicture + 1) % mPictures.size();
            loadMainImage(mPictures.get(mPicture));
            if (mSecondsLeft <= 0) {
                stop();
                mListener.onDone();
            } else {
                mHandler.postDelayed(this, TICK);
            }
        }
    };

    public ExerciseController(Activity activity, OnCountdown listener, TextView countdown, TextView alert,
                              ImageView play, ImageView mainImage) {
        mListener = listener;
        mCountdown = countdown;
        mAlert = alert;
        mPlay = play;
        mMainImage = mainImage;
        mBlink = new AnimationBlink(alert);
    }

    /**
     * Stops a running countdown and sets it anew for the given exercise, waiting for play.
     */
    public void update(Exercise exercise) {
        stop();
        mPictures = exercise.getPictures();
        mPicture = 0;
        // Every exercise must have at least one picture, since the first one is read without a
        // check.
        loadMainImage(mPictures.get(0));
        mSecondsLeft = Preference.getCountDown();
        mCountdown.setVisibility(View.VISIBLE);
        showSeconds();
        showWaiting();
    }

    public void startPause() {
        if (mRunning) {
            stop();
            showWaiting();
        } else if (mSecondsLeft > 0) {
            mRunning = true;
            mBlink.cancel();
            mAlert.setVisibility(View.GONE);
            mPlay.setImageResource(R.drawable.notification_pause_icon);
            mHandler.postDelayed(mTick, TICK);
        }
    }

    public void loadMainImage(String name) {
        ImageLoaderUtil.getInstance().loadImageAssets(mMainImage, Constants.EXERCISE_PATH + name);
    }

    public void destroy() {
        stop();
    }

    private void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        mBlink.cancel();
        mPlay.setImageResource(R.drawable.notification_play_icon);
    }

    private void showWaiting() {
        mAlert.setVisibility(View.VISIBLE);
        mBlink.start();
    }

    private void showSeconds() {
        mCountdown.setText(String.valueOf(mSecondsLeft));
    }
}
