/*
 * Lets the user pick a workout session from one grid, lists that session's exercises in a second
 * grid, and stores the chosen row in Preference before closing. onCreate loads exercise names and
 * the session table from DatabaseAccess, then asks ProviderRequestHelper for session ids.
 * onQueryData turns each table row into a Session, taking its lock state from AccessUtil and its
 * dot marker from those ids. mExeRow, the selected grid position, is shared by item clicks, the
 * select button and the lock dialog. A locked session opens a purchase prompt instead of saving
 * the row.
 */
package com.melraren.homeworkoutsuite.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.adapter.SessionsDataAdapter;
import com.melraren.homeworkoutsuite.adapter.SessionsGridAdapter;
import com.melraren.homeworkoutsuite.database.DatabaseAccess;
import com.melraren.homeworkoutsuite.model.Exercise;
import com.melraren.homeworkoutsuite.model.Session;
import com.melraren.homeworkoutsuite.model.Table;
import com.melraren.homeworkoutsuite.model.TableRow;
import com.melraren.homeworkoutsuite.provider.ProviderRequestHelper;
import com.melraren.homeworkoutsuite.utils.AccessUtil;
import com.melraren.homeworkoutsuite.utils.Preference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SessionSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, ProviderRequestHelper.SessionsCallback {

    private TextView mSessionTitle;
    private GridView mSessionDataGrid;

    private SessionsGridAdapter mGridItemAdapter;
    private List<Session> mSessionsList = new ArrayList<>();
    GridView sessionsGrid;

    /**
     * Stays null until onQueryData runs, so onClick ignores the select button before then.
     */
    private Session mSelectedSession;
    private List<Exercise> mExercisesList;
    private Table mCurrentTable;

    /**
     * The zero-based grid position of the current selection, first restored from Preference in
     * onQueryData.
     */
    private int mExeRow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sessions);
        mSessionTitle = findViewById(R.id.session_title);
        mSessionDataGrid = findViewById(R.id.sessions_data_grid);
        findViewById(R.id.sessions_select_button).setOnClickListener(this);
        DatabaseAccess access = DatabaseAccess.getInstance(this);

        mExercisesList = access.getExerciseData();
        mCurrentTable = access.getSessionsData();
        // With no table, onQueryData would have no rows to build, so the screen closes and never
        // requests sessions.
        if (mCurrentTable == null) {
            finish();
            return;
        }

        ProviderRequestHelper.loadSessions(this, getContentResolver());
    }

    private void setSessionTitle(int sessionID) {
        String sessionTitle = getString(R.string.session_format);
        mSessionTitle.setText(String.format(sessionTitle, sessionID));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*Handles listener when clicking on gridView items.*/
        for (Session model : mSessionsList) {
            // Tapping the cell that is already selected returns here and leaves the selection and
            // both grids unchanged.
            if (model.isSelected()) {
                if (position == model.getPosition()) {
                    return;
                }
            }
            // A session is marked selected only when its position equals the tapped one, so
            // exactly one cell ends up selected.
            model.setSelected(position == model.getPosition());
            mExeRow = position;
            if (model.isSelected()) {
                mSelectedSession = model;
            }
        }

        mGridItemAdapter.notifyDataSetChanged();
        updateSessionData(mSelectedSession);
    }

    /*After the user selects the session, it fills the exercise info.*/
    private void updateSessionData(Session model) {
        // Skipped while no session is selected, which leaves the title and the exercise grid as
        // they were.
        if (model != null) {
            setSessionTitle(model.getSessionId() + 1);
            SessionsDataAdapter adapter = new SessionsDataAdapter(this, buildExerciseList(model));
            mSessionDataGrid.setAdapter(adapter);

            YoYo.with(Techniques.FadeIn).duration(500).playOn(mSessionDataGrid);
        }
    }

    /*Converts the exercise array into string array to populate the gridView.*/
    private List<String> buildExerciseList(Session model) {
        // Items are written to even slots first and then to odd slots. For example, 5 exercises
        // are placed in slots 0, 2, 4, 1 and 3, so the array reads 1, 4, 2, 5, 3. In a two-column
        // grid that would number down the left column and then down the right.
        String[] result = new String[model.getExercises().length];
        int i = 0, count = 1;
        for (int value : model.getExercises()) {
            // Exercise values are one-based indexes into mExercisesList; a value of 0 or one above
            // the list size throws.
            String name = mExercisesList.get(value - 1).getName();
            // count gives each exercise its number in session order, starting at 1.
            result[i] = String.format(Locale.getDefault(), "%1d) %2s", count++, name);
            i += 2;
            if (i >= model.getExercises().length) {
                i = 1;
            }
        }
        return Arrays.asList(result);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sessions_select_button) {
            if (mSelectedSession == null) {
                return;
            }
            // An unlocked session saves mExeRow, which onQueryData reads back as the initial
            // selection next time, and then closes the screen.
            if (mSelectedSession.isLocked()) {
                showSubscribePackageDialog();
            } else {
                //save this row number and close the screen
                Preference.saveCurrentExerciseRow(mExeRow);

                finish();
            }
        }
    }

    private void showSubscribePackageDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_subscribe_package, null);
        dialogBuilder.setView(dialogView);
        // The dialog can't be cancelled, so the user must press one of its two buttons.
        dialogBuilder.setCancelable(false);

        AlertDialog popUpDialog = dialogBuilder.create();
        popUpDialog.show();
        /* initialize dialog control*/
        TextView txtSubScriptionTitle = dialogView.findViewById(R.id.txt_subscription_title);
        Button btnNoButton = dialogView.findViewById(R.id.no_button);

        // For Chinese the title keeps the layout's own text. Otherwise subscribe_popup is filled
        // with the one-based row, so row 0 shows as 1.
        if (!Locale.getDefault().getLanguage().equals("zh")) {
            txtSubScriptionTitle.setText(
                    String.format(Locale.getDefault(), getString(R.string.subscribe_popup), mExeRow + 1)
            );
        }
        btnNoButton.setOnClickListener(v -> {
            popUpDialog.dismiss();
            // Declining resets the stored row to the first session before closing.
            Preference.saveCurrentExerciseRow(0);
            finish();
        });
        Button btnSubScribeButton = dialogView.findViewById(R.id.subscribe_button);
        btnSubScribeButton.setOnClickListener(v -> {
            popUpDialog.dismiss();
            // The dialog is closed and this screen stays open under the purchase flow.
            startPurchaseActivity();
        });
    }

    @Override
    public void onQueryData(List<Integer> dotSessionIds) {

        mExeRow = Preference.getCurrentExerciseRow();

        // Counts rows from 0 so each Session's position matches the GridView position passed to
        // onItemClick.
        int position = 0;
        for (TableRow row : mCurrentTable.getRows()) {
            Session session = new Session.SessionBuilder().setPosition(position)
                    .setLocked(!AccessUtil.isCurrentSessionUnlocked(row.getSessionId()))
                    .setSelected(position == mExeRow)
                    .setSessionId(row.getSessionId())
                    .setExercises(row.getExercises())
                    .showDot(dotSessionIds.contains(row.getSessionId()))
                    .build();

            mSessionsList.add(session);
            position++;
        }
        mGridItemAdapter = new SessionsGridAdapter(this, mSessionsList);
        sessionsGrid = findViewById(R.id.sessions_items_grid);
        sessionsGrid.setAdapter(mGridItemAdapter);
        sessionsGrid.setOnItemClickListener(this);

        // mExeRow must be below the number of table rows; a stored row past the end throws here.
        mSelectedSession = mSessionsList.get(mExeRow);
        updateSessionData(mSelectedSession);
    }
}
