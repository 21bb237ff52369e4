/*
 * Shows the rest screen between exercises: a countdown that drops by one each second from the
 * stored rest length, a 0–99 wheel for entering a result, and buttons to save that result, move
 * on, or (on the final rest) leave a review. instance() stores the arguments, and onCreateView
 * reads them before initData wires the views and starts the countdown. The countdown runnable
 * reposts itself on a main-looper Handler until it reaches zero, and onDestroy removes any tick
 * still pending. Saving writes a row through ProviderRequestHelper and then reports to the host,
 * which must be an ExerciseActivity for the save and next buttons to work.
 */
package com.melraren.homeworkoutsuite.fragments.exercise;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.ExerciseActivity;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.provider.ProviderRequestHelper;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.homeworkoutsuite.view.RegularText;
import com.melraren.homeworkoutsuite.view.wheel.AbstractWheel;
import com.melraren.homeworkoutsuite.view.wheel.OnWheelClickedListener;
import com.melraren.homeworkoutsuite.view.wheel.adapters.NumericWheelAdapter;

public class RestFragment extends BaseFragment implements View.OnClickListener {

    private View mView;

    private Button mSave;
    private String mExerciseMessage;
    private RegularText mCountDown;

    /**
     * Bound to the main looper so the runnable can update mCountDown directly from its callback.
     */
    private Handler mCountDownHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once when the fragment object is created; the runnable decrements this same field, so
     * the label and the stop check share one value.
     */
    private int countDownSize = Preference.getRestCountDown();
    private Runnable mRunnable;

    /**
     * Initial wheel position, taken from the REST_SESSION_TARGET argument.
     */
    private int mTarget;
    private Exercise mCurrentExercise;
    private AbstractWheel mPicker;

    /**
     * Builds the fragment with its arguments in a Bundle so they survive recreation; passing
     * Constants.REST_FINISH as nextName turns this into the last rest screen.
     */
    public static RestFragment instance(String nextName, int target, Exercise rest, int sessionId) {

        RestFragment restFragment = new RestFragment();
        Bundle args = new Bundle();
        args.putString(Constants.REST_SESSION_NAME, nextName);
        args.putInt(Constants.REST_SESSION_TARGET, target);
        args.putParcelable(Constants.REST_EXERCISE, rest);
        // This literal key must match the one read in onClick when saving a result.
        args.putInt("session_id", sessionId);
        restFragment.setArguments(args);
        return restFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rest, container, false);

        mExerciseMessage = getArguments().getString(Constants.REST_SESSION_NAME);
        mTarget = getArguments().getInt(Constants.REST_SESSION_TARGET);
        mCurrentExercise = getArguments().getParcelable(Constants.REST_EXERCISE);

        initData();
        // A null listener still marks the root clickable, so taps on blank areas stop here instead
        // of reaching views beneath the fragment.
        mView.setOnClickListener(null);
        return mView;
    }

    private void initData() {
        Button review;
        RegularText next;
        RegularText howMany;

        review = mView.findViewById(R.id.rest_review);
        mCountDown = mView.findViewById(R.id.rest_countdown);
        next = mView.findViewById(R.id.rest_message);
        mSave = mView.findViewById(R.id.rest_save);
        Button mNext = mView.findViewById(R.id.rest_next);
        howMany = mView.findViewById(R.id.rest_how_many);
        mPicker = mView.findViewById(R.id.rest_picker);

        // Values run from 0 to 99; because the wheel is cyclic, scrolling past 99 wraps back to 0.
        NumericWheelAdapter adapter = new NumericWheelAdapter(getActivity(), 0, 99);

        final int textSize = getResources().getDimensionPixelSize(R.dimen.rest_picker_ts);
        adapter.setTextSize(textSize);
        adapter.setTextColor(ContextCompat.getColor(getContext(), R.color.rest_bottom_section_text_color));

        mPicker.setViewAdapter(adapter);
        mPicker.setCyclic(true);
        // Index equals value because the adapter starts at 0, so a target of 12 preselects 12.
        mPicker.setCurrentItem(mTarget);

        // Tapping a visible item makes it the current one, not only scrolling to it.
        OnWheelClickedListener mWheelClickedListener = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);
        mPicker.addClickingListener(mWheelClickedListener);

        // REST_FINISH marks the final rest, which shows the review button and renames the next
        // button.
        if (mExerciseMessage.equals(Constants.REST_FINISH)) {
            next.setText(getString(R.string.please_support));
            review.setVisibility(View.VISIBLE);
            mNext.setText(getString(R.string.finish));
        } else {
            final String res = getString(R.string.next_format);
            next.setText(String.format(res, mExerciseMessage));
        }

        howMany.setText(String.format(getString(R.string.enter_how_many), mCurrentExercise.getComplete()));

        mSave.setOnClickListener(this);
        mNext.setOnClickListener(this);
        review.setOnClickListener(this);

        final TextView title = mView.findViewById(R.id.text_title);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

        startCountDown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    private void destroy() {
        // Cancels any queued tick; called from onDestroy and when the count reaches zero.
        mCountDownHandler.removeCallbacks(mRunnable);
    }

    private void startCountDown() {
        mCountDown.setText(String.valueOf(countDownSize));
        // Example: starting at 30, the label reads 30, then 29 a second later, and after 30 ticks
        // it reads 0 and no further tick is posted.
        mRunnable = () -> {
            countDownSize--;
            mCountDown.setText(String.valueOf(countDownSize));
            if (countDownSize == 0) {
                destroy();
            } else {
                mCountDownHandler.postDelayed(mRunnable, 1000);
            }
        };
        // The first tick is also delayed, so the starting value stays visible for a full second.
        mCountDownHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rest_save:
                // The session id comes from the arguments, while the saved count is the wheel's
                // current item, which equals its shown value.
                final int sessionId = getArguments().getInt("session_id");
                ProviderRequestHelper.insertResult(
                        getActivity().getContentResolver(),
                        mCurrentExercise.getExerciseId(),
                        sessionId, mPicker.getCurrentItem(),
                        mCurrentExercise.getComplete(),
                        mCurrentExercise.getName(),
                        System.currentTimeMillis());

                // Disabling the button stops further clicks from inserting the same result again;
                // the activity is then told about the saved count, and the cast throws if the host
                // is not an ExerciseActivity.
                mSave.setEnabled(false);

                ((ExerciseActivity) getActivity()).onSave(mCurrentExercise.getExerciseId(), mPicker.getCurrentItem());
                YoYo.with(Techniques.Pulse).playOn(mSave);
                mSave.setAlpha(0.5f);
                break;
            // Passes this fragment to the activity's showNext; same ExerciseActivity host
            // requirement as saving.
            case R.id.rest_next:
                ((ExerciseActivity) getActivity()).showNext(this);
                break;
            // This button is only made visible on the final rest screen; it calls the activity's
            // openPlayStore with null.
            case R.id.rest_review:
                ((BaseActivity) getActivity()).openPlayStore(null);
                break;
        }
    }
}
