/*
 * Shows the settings menu as a RecyclerView of labels taken from one of two string arrays, chosen
 * by flavor. A click is routed by comparing the label text with string resources: some labels open
 * another activity (subscriptions, sessions, other apps), and the rest place a settings or info
 * fragment into R.id.container.
 */
package com.melraren.homeworkoutsuite.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkoutsuite.BuildConfig;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.adapter.MenuAdapter;
import com.melraren.homeworkoutsuite.adapter.MenuAdapter.OnItemSelectedListener;
import com.melraren.homeworkoutsuite.fragments.info.FeedbackFragment;
import com.melraren.homeworkoutsuite.fragments.info.InfoFragment;
import com.melraren.homeworkoutsuite.fragments.info.MiscFragment;
import com.melraren.homeworkoutsuite.fragments.settings.DebugFragment;
import com.melraren.homeworkoutsuite.fragments.settings.DifficultyFragment;
import com.melraren.homeworkoutsuite.fragments.settings.MusicFragment;
import com.melraren.homeworkoutsuite.fragments.settings.ReminderFragment;
import com.melraren.homeworkoutsuite.utils.CommUtils;

import java.util.Arrays;
import java.util.List;

public class MenuActivity extends BaseActivity implements OnItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<String> items;
        // Yoga and pilates flavors use their own array, so their menu can differ from the others.
        if (CommUtils.isYogaOrPilates(BuildConfig.FLAVOR))
            items = Arrays.asList(getResources().getStringArray(R.array.menu_items_yoga_or_pilates));
        else
            items = Arrays.asList(getResources().getStringArray(R.array.menu_items));
        recyclerView.setAdapter(new MenuAdapter(items, this));
    }

    @Override
    public void onItemClick(String item) {
        // Items are matched by their visible text, so each array entry must equal one of these
        // string resources exactly. A label that matches none does nothing, and checks run top to
        // bottom, so the first match wins.
        if (item.equals(getString(R.string.subscriptions))) startActivity(new Intent(this, SubscriptionsActivity.class));
        else if (item.equals(getString(R.string.sessions))) startActivity(new Intent(this, SessionSelectActivity.class));
        else if (item.equals(getString(R.string.music))) placeFragment(R.id.container, new MusicFragment());
        else if (item.equals(getString(R.string.difficulty))) placeFragment(R.id.container, new DifficultyFragment());
        else if (item.equals(getString(R.string.reminder))) placeFragment(R.id.container, new ReminderFragment());
        else if (item.equals(getString(R.string.general_info))) placeFragment(R.id.container, new InfoFragment());
        else if (item.equals(getString(R.string.feedback))) placeFragment(R.id.container, new FeedbackFragment());
        else if (item.equals(getString(R.string.misc))) placeFragment(R.id.container, new MiscFragment());
        else if (item.equals(getString(R.string.title_activity_other_apps))) startActivity(new Intent(this, OtherAppsActivity.class));
        else if (item.equals(getString(R.string.debug))) placeFragment(R.id.container, new DebugFragment());
    }
}
