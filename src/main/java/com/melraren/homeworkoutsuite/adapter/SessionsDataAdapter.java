/*
 * Feeds a list view one text cell per string of the given list, in list order, with the string at
 * each position written into a row inflated from the sessions data layout.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.melraren.homeworkoutsuite.R;

/**
 * The exercise names of the selected session, one text cell each.
 */
public class SessionsDataAdapter extends BaseAdapter {

    private List<String> mItems;
    private LayoutInflater inflater;

    public SessionsDataAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by their position, so an id only means something for the list as it
        // stands now.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it comes, so a row is inflated only when none is passed in.
        // The layout's root must be a TextView, because the row is cast to one below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sessions_data_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
