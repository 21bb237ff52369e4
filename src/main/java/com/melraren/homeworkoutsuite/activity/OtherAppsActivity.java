/*
 * Lists other apps through OtherAppsAdapter and wires the write-review button to the inherited
 * openPlayStore, called with null.
 */
package com.melraren.homeworkoutsuite.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.activity.base.BaseActivity;
import com.melraren.homeworkoutsuite.adapter.OtherAppsAdapter;

public class OtherAppsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_apps);
        ListView listView = findViewById(R.id.other_list);
        listView.setAdapter(new OtherAppsAdapter(this));
        findViewById(R.id.other_write_review).setOnClickListener(view -> openPlayStore(null));
    }
}
