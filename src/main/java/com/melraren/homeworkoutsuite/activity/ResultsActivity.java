/*
 * Shows a list of Result rows for one of three periods: the past seven days, the past month, or
 * all time. Tapping a period label stores it in mState, asks ProviderRequestHelper for that
 * period's rows and retitles the screen from mState. The rows come back through onQueryData into
 * dataList, which the adapter shares. Reset asks for confirmation first and then hands the work to
 * ProviderRequestHelper.resetResults through onDone.
 */
package com.melraren.homeworkoutsuite.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.adapter.ExerciseListAdapter;
import com.melraren.homeworkoutsuite.model.Result;
import com.melraren.homeworkoutsuite.provider.ProviderRequestHelper;
import com.melraren.homeworkoutsuite.view.RegularText;

import java.util.ArrayList;
import java.util.List;

public class ResultsActivity extends BaseActivity implements View.OnClickListener,
        ProviderRequestHelper.ResultsCallback, Result.OnResetData {

    private RegularText mTitle;
    private RecyclerView mList;

    /**
     * The adapter holds this same list object, so it is always changed in place with clear and
     * addAll and never reassigned; a new list would leave the adapter showing the old rows.
     */
    private List<Result> dataList = new ArrayList<>();
    /**
     * Starts at TOTAL to match the first load in onCreate and the first title set in initData.
     */
    private Result.ResultType mState = Result.ResultType.TOTAL;
    private ExerciseListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        initViews();
        // Runs after initViews because setTitle and setAdapter use mTitle and mList, which
        // initViews looks up.
        initData();

        loadResults(Result.ResultType.TOTAL);
    }

    private void loadResults(Result.ResultType state) {
        // The activity is passed as the ResultsCallback, so the loaded rows arrive in onQueryData.
        ProviderRequestHelper.loadResults(getContentResolver(), this, state);
    }

    private void initData() {
        setTitle();
        mAdapter = new ExerciseListAdapter(this, dataList);
        mList.setAdapter(mAdapter);
    }

    private void initViews() {
        mList = findViewById(R.id.results_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mTitle = findViewById(R.id.results_title);

        RegularText last7Days = findViewById(R.id.results_seven);
        RegularText lastMonth = findViewById(R.id.results_month);
        RegularText total = findViewById(R.id.results_total);
        RegularText reset = findViewById(R.id.results_reset);

        last7Days.setOnClickListener(this);
        reset.setOnClickListener(this);
        lastMonth.setOnClickListener(this);
        total.setOnClickListener(this);
    }

    private String formTitle() {
        switch (mState) {
            case SEVEN:
                return getString(R.string.past_seven);
            case MONTH:
                return getString(R.string.past_month);
            case TOTAL:
                return getString(R.string.total);
            default:
                // Only reached for a ResultType other than the three handled; the title is then
                // given null.
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.results_seven:
                mState = Result.ResultType.SEVEN;
                loadResults(mState);
                break;

            case R.id.results_month:
                mState = Result.ResultType.MONTH;
                loadResults(mState);
                break;

            case R.id.results_total:
                mState = Result.ResultType.TOTAL;
                loadResults(mState);
                break;

            case R.id.results_reset:
                // Reset leaves mState unchanged, so the setTitle call below keeps the current
                // period's title.
                resetResults(this);
                break;

            default:
                break;
        }
        // Runs after every click, including reset and unknown ids.
        setTitle();
    }

    private void setTitle() {
        mTitle.setText(formTitle());
    }

    /**
     * No negative button is set, so onDone is only ever called with true from here; closing the
     * dialog any other way makes no call.
     */
    private void resetResults(final Result.OnResetData callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.results_question));
        dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
            dialog1.dismiss();
            callback.onDone(true);
        });
        dialog.show();
    }

    @Override
    public void onDone(boolean answer) {
        if (answer) {
            ProviderRequestHelper.resetResults(this, getContentResolver());
        } else {
            // The false branch only empties the list on screen and touches no stored data.
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueryData(List<Result> results) {
        dataList.clear();
        dataList.addAll(results);
        mAdapter.notifyDataSetChanged();
        // The fade-in plays only when rows arrived; an empty result just clears the list with no
        // animation.
        if (!dataList.isEmpty())
            YoYo.with(Techniques.FadeIn).playOn(mList);
    }

}
