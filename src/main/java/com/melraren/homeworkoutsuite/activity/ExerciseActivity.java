/*
 * Runs a workout session screen that steps through one day's exercises. On creation it checks the
 * database and shows a PostPreviewFragment in preview mode; the public start() then takes a
 * DayModel, loads its exercise list and shows the first exercise in both the views and the
 * ExerciseController. The controller reports a finished countdown through onDone, which either
 * shows a RestFragment (most flavors) or moves straight on (yoga or pilates flavors); RestFragment
 * comes back through showNext. After the last exercise, onFinish copies each exercise's completed
 * count into its target and shows PostPreviewFragment with the day's results. mState (EXERCISE,
 * REST or RESULT) decides whether the back action navigates.
 */
package com.melraren.homeworkoutsuite.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.PurchaseBaseActivity;
import com.melraren.homeworkoutsuite.database.DatabaseAccess;
import com.melraren.homeworkoutsuite.exercise.ExerciseController;
import com.melraren.homeworkoutsuite.fragments.exercise.PostPreviewFragment;
import com.melraren.homeworkoutsuite.fragments.exercise.RestFragment;
import com.melraren.homeworkoutsuite.model.DayModel;
import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.utils.CommUtils;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExerciseActivity extends PurchaseBaseActivity
        implements OnClickListener, ExerciseController.OnCountdown {

    /**
     * STATES
     */
    private static final int EXERCISE = 0;
    private static final int REST = 1;
    private static final int RESULT = 2;

    private ImageView mBack;
    private ImageView mNext;
    private TextView mSessionCount;
    private TextView mTitle;
    private TextView mDescription;
    private TextView mTarget;
    private ExerciseController mController;

    /**
     * Back navigation works only in EXERCISE; replaceRest sets REST, onFinish sets RESULT, and
     * showNext or continueSession set it back to EXERCISE.
     */
    private int mState = EXERCISE;
    /**
     * Replaced by each exercise's expected target in attachViewsData (yoga and pilates flavors
     * skip this) and passed on to RestFragment.
     */
    private int mTargetCount = Constants.DEFAULT_TARGET_VALUE;
    private int exercisePosition;
    private Exercise currentExercise;

    private List<Exercise> exerciseList = new ArrayList<>();
    private int sessionId;
    private DayModel dayModel;
    /**
     * Makes onDone record the session timestamp at most once for this activity instance.
     */
    private boolean isExerciseCompletedAtLeastOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        initSnackBars(findViewById(R.id.exercise_content));
        //keep screen on
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        // If the database is unavailable, the activity closes before any fragment is placed.
        checkData();
    }

    private void checkData() {
        if (!DatabaseAccess.getInstance(this).isAvailable()) {
            finish();
            return;
        }
        placeFragment(R.id.exercise_container, PostPreviewFragment.createInstance(null, true), false);
    }

    public void start(DayModel dayModel) {
        switchWhite();
        exercisePosition = 0;
        // The session id is saved to preferences before any exercise is shown.
        Preference.saveCurrentExerciseRow(dayModel.getSessionId());
        this.dayModel = dayModel;
        sessionId = dayModel.getSessionId();
        exerciseList = dayModel.getExercises();
        // Assumes the day has at least one exercise; an empty list would make get(0) throw.
        currentExercise = exerciseList.get(exercisePosition);
        attachViewsData(false);
        mController.update(currentExercise);
    }

    private void attachViewsData(boolean fromNext) {
        if (currentExercise == null) return;
        // The session number is shown 1-based, so sessionId 0 reads "1". It is only set on first
        // load, because moving between exercises keeps the same session.
        if (!fromNext) mSessionCount.setText(String.format(getString(R.string.session_format), sessionId + 1));
        mTitle.setText(currentExercise.getName());
        mDescription.setText(currentExercise.getDescription());
        // Yoga and pilates flavors hide the target. Other flavors show the count followed by the
        // exercise's completion text, for example "12 " plus getComplete().
        if (!CommUtils.isYogaOrPilates(BuildConfig.FLAVOR)) {
            mTargetCount = currentExercise.getExpectedTarget();
            mTarget.setText(String.format(getString(R.string.session_target),
                    mTargetCount + " " + currentExercise.getComplete()));
        }else{
            mTarget.setVisibility(View.GONE);
        }
        // Animations play only when moving between exercises, not on the first load.
        if (fromNext) {
            YoYo.with(Techniques.FadeInUp).duration(600).playOn(mTitle);
            YoYo.with(Techniques.FadeInDown).duration(600).playOn(mTarget);
            YoYo.with(Techniques.FadeIn).duration(1000).playOn(mDescription);
        }
    }

    private void initViews() {
        ImageView mMainImage = findViewById(R.id.exercise_image);
        ImageView mPlay = findViewById(R.id.exercise_play);
        mBack = findViewById(R.id.exercise_back);
        mNext = findViewById(R.id.exercise_next);

        mSessionCount = findViewById(R.id.exercise_session_count);
        mSessionCount.setTypeface(mSessionCount.getTypeface(), Typeface.BOLD);

        mTarget = findViewById(R.id.exercise_target);
        mTarget.setTypeface(mTarget.getTypeface(), Typeface.BOLD);

        mDescription = findViewById(R.id.exercise_description);

        mTitle = findViewById(R.id.exercise_title);
        mTitle.setTypeface(mTitle.getTypeface(), Typeface.BOLD);

        TextView mAlert = findViewById(R.id.exercise_alert);
        TextView mCountdown = findViewById(R.id.exercise_countdown);

        mPlay.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mCountdown.setVisibility(View.GONE);
        mAlert.setVisibility(View.GONE);

        // The controller owns the countdown, alert, play and image views and calls back into this
        // activity through OnCountdown.
        mController = new ExerciseController(this, this, mCountdown, mAlert, mPlay, mMainImage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mController != null) mController.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exercise_back:
                YoYo.with(Techniques.Pulse).playOn(mBack);
                onBackPressed();
                break;
            case R.id.exercise_next:
                YoYo.with(Techniques.Pulse).playOn(mNext);
                onNext();
                break;
            case R.id.exercise_play:
                mController.startPause();
                break;
        }
    }

    private void onNext() {
        // On the last exercise, "next" ends the session instead of advancing.
        if (exercisePosition == exerciseList.size() - 1) {
            onFinish();
            return;
        }
        moveExercise(true);
        mController.update(currentExercise);
    }

    private void onFinish() {
        mState = RESULT;
        // Each target is overwritten with the count actually completed, so the results screen
        // shows what was done.
        for (Exercise exercise : exerciseList) {
            exercise.setTarget(exercise.getCountCompleted());
        }
        if (!isFinishing()) placeFragment(R.id.exercise_container, PostPreviewFragment.createInstance(dayModel, false), false);
    }

    private void moveExercise(boolean forward) {
        if (forward)
            exercisePosition++;
        else
            exercisePosition--;
        // No bounds check is done here: onNext stops at the last index and onBackPressed stops at
        // index 0 before calling this.
        currentExercise = exerciseList.get(exercisePosition);
        attachViewsData(true);
    }

    @Override
    public void onBackPressed() {
        // In REST or RESULT the back action is ignored. At the first exercise it closes the
        // activity.
        if (mState == EXERCISE) {
            if (exercisePosition == 0) finish();
            else {
                moveExercise(false);
                mController.update(currentExercise);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks the exercise whose name matches as completed. The break stops at the first match, so
     * with duplicate names only the earliest one is marked.
     */
    private void replaceRest() {
        for (Exercise exercise : exerciseList) {
            if (exercise.getName().equals(currentExercise.getName())) {
                exercise.setCompleted(true);
                break;
            }
        }
        mController.update(currentExercise);
        mState = REST;
        placeFragment(R.id.exercise_container, RestFragment.instance(getNext(), mTargetCount, currentExercise, sessionId), false);
    }

    private String getNext() {
        // The REST_FINISH sentinel is also compared in showNext and RestFragment.
        if (exercisePosition == exerciseList.size() - 1) return Constants.REST_FINISH;
        // For example, at position 2 of a five-item list this returns the name at index 3.
        return exerciseList.get(exercisePosition + 1).getName();
    }

    /**
     * The rest fragment is removed with commitAllowingStateLoss so that the removal does not throw
     * if the state has already been saved. Both branches reach onFinish on the last exercise,
     * because onNext checks the same condition.
     */
    public void showNext(Fragment f) {
        mState = EXERCISE;
        if (f != null)
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();

        if (getNext().equals(Constants.REST_FINISH))
            onFinish();
        else
            onNext();
    }

    public void continueSession() {
        mState = EXERCISE;
        finish();
    }

    @Override
    public void onDone() {
        // Yoga and pilates flavors skip the rest screen and advance directly.
        if (CommUtils.isYogaOrPilates(BuildConfig.FLAVOR))
            showNext(null);
        else
            replaceRest();
        if (isExerciseCompletedAtLeastOnce) return;
        Preference.addSessionTimestamp(Calendar.getInstance().getTimeInMillis());
        isExerciseCompletedAtLeastOnce = true;
    }

    /**
     * Has no break, so every exercise with this id gets the count.
     */
    public void onSave(int exerciseId, int countCompleted) {
        for (Exercise exercise : exerciseList) {
            if (exercise.getExerciseId() == exerciseId)
                exercise.setCountCompleted(countCompleted);
        }
    }

    /**
     * Hides the plane_view overlay once a session starts. It does nothing while finishing or if
     * the view is not in the layout.
     */
    public void switchWhite() {
        if (isFinishing()) return;
        View plane = findViewById(R.id.plane_view);
        if (plane != null)
            plane.setVisibility(View.GONE);
    }
}
