/*
 * Serves as the shared base for the app's screens. It tints the status bar on creation and offers
 * helpers to open a store page, start the purchase or exercise screens, show one reusable error
 * snackbar and swap fragments. startExercise is gated on a saved gender choice and on the local
 * database being available. If either check fails, it shows a dialog or the snackbar instead.
 * initSnackBars must run before showErrorSnackBar can show anything.
 */
package com.melraren.homeworkoutsuite.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.ExerciseActivity;
import com.melraren.homeworkoutsuite.activity.UpgradeSubscriptionsActivity;
import com.melraren.homeworkoutsuite.database.DatabaseAccess;
import com.melraren.homeworkoutsuite.database.LoadDataService;
import com.melraren.homeworkoutsuite.music.MusicUtils;
import com.melraren.homeworkoutsuite.utils.CommUtils;
import com.melraren.homeworkoutsuite.utils.Constants;
import com.melraren.homeworkoutsuite.utils.EmailUtil;
import com.melraren.homeworkoutsuite.utils.Preference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    private Snackbar mErrorSnackBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }
    }

    public void openPlayStore(String url) {
        try {
            // A null url falls back to the built-in store page address.
            if (url == null) {
                url = "http://play.google.com/store/apps/details?id=com.example.workouts";
            }
            // If no app can handle the VIEW intent, the ActivityNotFoundException is swallowed and
            // nothing happens.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    public void startPurchaseActivity() {
        Intent intent = new Intent(this, UpgradeSubscriptionsActivity.class);
        startActivity(intent);
    }

    protected void startExercise() {
        if (isFinishing()) return;
        // A gender of -1 means none has been saved yet. Unless CommUtils.isJustMale() is true, the
        // user must pick one first, and the dialog calls this method again after saving.
        if (Preference.getGender() == -1 && !CommUtils.isJustMale()) {
            showGenderPick();
            return;
        }
        // When the database is not available, it is dumped, a RETRY event is posted on the
        // EventBus and the default error text is shown. The exercise screen is not opened.
        if (!DatabaseAccess.getInstance(getApplicationContext()).isAvailable()) {
            DatabaseAccess.getInstance(getApplicationContext()).dump();
            EventBus.getDefault().post(LoadDataService.LoadFeedback.RETRY);

            showErrorSnackBar(null);
            return;
        }
        final Intent intent = new Intent(this, ExerciseActivity.class);
        startActivity(intent);
    }

    private void showGenderPick() {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.gender_choose_question));
        // Male saves 0 and female saves 1. startExercise then runs again and now passes the gender
        // check.
        builder.setPositiveButton(getString(R.string.male), (dialog, which) -> {
            Preference.saveGender(Constants.MALE);
            startExercise();
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.female), (dialog, which) -> {
            Preference.saveGender(Constants.FEMALE);
            startExercise();
            dialog.dismiss();
        });

        builder.show();
    }

    public void feedbackRequest(FragmentActivity activity, int[] grantResults, Runnable runnable) {
        // This acts only when the first permission result is granted and MusicUtils confirms read
        // access. The message and runnable run only if the given activity is a BaseActivity and
        // this activity is not finishing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (MusicUtils.allowReadPermissions(activity)) {
                if ((activity instanceof BaseActivity) && !isFinishing()) {
                    ((BaseActivity) activity).showErrorSnackBar(getString(R.string.permission_granted));
                    if (runnable != null) runnable.run();
                }
            }
        }
    }

    protected void initSnackBars(View view) {
        // The snackbar is built once, anchored to the first view passed in; later calls keep that
        // instance.
        if (mErrorSnackBar == null) {
            mErrorSnackBar = Snackbar.make(view, R.string.error_message, Snackbar.LENGTH_LONG);
            mErrorSnackBar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.second_color));
        }
    }

    protected boolean hasConnection() {
        return isNetworkConnected();
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no connectivity service or no active network. A network that
        // is still connecting counts as connected.
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnectedOrConnecting();
        }
        return isConnected;
    }

    public void showErrorSnackBar(String text) {
        // Does nothing while the snackbar is already visible or queued, or before initSnackBars
        // has run. A null text shows the generic error message.
        if (mErrorSnackBar != null && mErrorSnackBar.isShownOrQueued()) return;
        if (mErrorSnackBar != null) {
            mErrorSnackBar.setText(text != null ? text : getString(R.string.error_message));
            mErrorSnackBar.show();
        }
    }

    protected void sendSupportMail() {
        EmailUtil.sendSupportMail(this);
    }

    protected void placeFragment(int container, Fragment fragment) {
        // The two-argument form always adds the transaction to the back stack.
        placeFragment(container, fragment, true);
    }

    protected void placeFragment(int container, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_medium, R.anim.fade_out_medium, R.anim.fade_in_medium, R.anim.fade_out_medium);
        fragmentTransaction.replace(container, fragment);
        if (addToBackStack) fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even after state has been saved. The
        // transaction is dropped entirely when the activity is finishing.
        if (!isFinishing()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
