/*
 * Shows either the workout days before a session or the outcome after one, and the preview flag in
 * its arguments picks which. In preview mode it first loads the finished session ids and then the
 * total results through ProviderRequestHelper. It then builds one DayModel per session row of the
 * bundled data and lists the shown day's exercises, and later day changes from the pager arrive
 * through EventBus while the fragment is started. The start button hands the shown day to
 * ExerciseActivity, or opens the purchase screen when that day is locked. In result mode it lists
 * the given day, stores its session on first creation and lets ExerciseActivity continue.
 */
package com.melraren.homeworkoutsuite.fragments.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.ExerciseActivity;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.adapter.DayAdapter;
import com.melraren.homeworkoutsuite.adapter.ExerciseListAdapter;
import com.melraren.homeworkoutsuite.database.DatabaseAccess;
import com.melraren.homeworkoutsuite.fragments.base.BaseFragment;
import com.melraren.homeworkoutsuite.model.DayModel;
import com.melraren.homeworkoutsuite.model.Result;
import com.melraren.homeworkoutsuite.model.TableRow;
import com.melraren.homeworkoutsuite.provider.ProviderRequestHelper;
import com.melraren.homeworkoutsuite.utils.AccessUtil;
import com.melraren.homeworkoutsuite.utils.ExerciseUtils;
import com.melraren.homeworkoutsuite.utils.Preference;
import com.melraren.homeworkoutsuite.view.HWPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * In preview mode: the workout days in a pager, the shown day's exercises with their targets, and
 * a start button. In result mode: the finished day's exercises with the counts done, stored as a
 * finished session, and a continue button that closes the workout.
 */
public class PostPreviewFragment extends BaseFragment {

    private static final String DAY = "day";
    private static final String PREVIEW = "preview";

    private HWPager mPager;
    private RecyclerView mList;
    private DayModel mShownDay;

    /**
     * The day is read only in result mode; preview mode loads its days from the provider instead.
     */
    public static PostPreviewFragment createInstance(DayModel day, boolean preview) {
        PostPreviewFragment fragment = new PostPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(DAY, day);
        args.putBoolean(PREVIEW, preview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_post_preview, container, false);
        mPager = v.findViewById(R.id.post_preview_pager);
        mList = v.findViewById(R.id.post_preview_list);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        Button button = v.findViewById(R.id.post_preview_button);

        // getArguments() is read without a null check, so the fragment needs the bundle that
        // createInstance sets.
        if (getArguments().getBoolean(PREVIEW)) {
            button.setOnClickListener(view -> startDay());
            // The two loads are chained: the finished session ids come first, then the total
            // results, and only with both does showDays build the days.
            ProviderRequestHelper.loadSessions(sessions ->
                    ProviderRequestHelper.loadResults(getActivity().getContentResolver(),
                            results -> showDays(sessions, results), Result.ResultType.TOTAL),
                    getActivity().getContentResolver());
        } else {
            // In result mode the day's exercises and session id are both read, so the day passed
            // to createInstance must not be null.
            DayModel day = getArguments().getParcelable(DAY);
            mPager.setVisibility(View.GONE);
            TextView title = v.findViewById(R.id.post_preview_title);
            title.setText(getString(R.string.well_done));
            title.setVisibility(View.VISIBLE);
            showExercises(day);
            // savedInstanceState is null only on the first creation, so a restored fragment
            // rebuilds its view without storing the finished session a second time.
            if (savedInstanceState == null)
                ProviderRequestHelper.insertSession(getActivity().getContentResolver(), day.getSessionId());
            button.setText(R.string.continue_text);
            button.setOnClickListener(view -> ((ExerciseActivity) getActivity()).continueSession());
        }
        // A null listener still makes the root clickable, so taps on empty parts of this screen
        // are consumed here and do not reach views underneath.
        v.setOnClickListener(null);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so a day selection posted
        // while it is stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A day per session row; completed when its session was finished before, with targets from
     * the saved results.
     */
    private void showDays(List<Integer> finishedSessions, List<Result> results) {
        // The loads may finish after the fragment was detached, when getActivity() would be null
        // and getString would throw.
        if (!isAdded()) return;
        DatabaseAccess access = DatabaseAccess.getInstance(getActivity());
        List<DayModel> days = new ArrayList<>();
        for (TableRow row : access.getSessionsData().getRows()) {
            // The int session id is boxed to an Integer, so contains matches it by value against
            // the finished ids, one linear search per row.
            days.add(new DayModel(finishedSessions.contains(row.getSessionId()), row.getSessionId(),
                    ExerciseUtils.defineExercises(access.getExerciseData(), row, results),
                    getString(R.string.day_format)));
        }
        mPager.setAdapter(new DayAdapter(days, mPager, getActivity()));
        // The pager opens on the row saved in Preference. ViewPager clamps an index past the last
        // day, so getCurrentItem, not the saved value, picks the day to list.
        mPager.setCurrentItem(Preference.getCurrentExerciseRow());
        showExercises(days.get(mPager.getCurrentItem()));
    }

    /**
     * DayAdapter posts the day that its pager settles on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDaySelected(DayModel day) {
        showExercises(day);
    }

    private void showExercises(DayModel day) {
        // The shown day is kept for startDay, so the start button acts on whatever day the list
        // shows, whether that came from showDays or from a pager event.
        mShownDay = day;
        mList.setAdapter(new ExerciseListAdapter(getActivity(), day.getExercises()));
    }

    private void startDay() {
        // Before the days have loaded no day is shown, and a tap on start does nothing.
        if (mShownDay == null) return;
        if (AccessUtil.isCurrentSessionUnlocked(mShownDay.getSessionId())) {
            // The preview is removed before the activity starts the day; commitAllowingStateLoss
            // lets the removal go through even after the state has been saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ((ExerciseActivity) getActivity()).start(mShownDay);
        } else {
            ((BaseActivity) getActivity()).startPurchaseActivity();
        }
    }
}
