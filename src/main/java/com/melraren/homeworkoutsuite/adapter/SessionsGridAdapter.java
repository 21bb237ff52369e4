/*
 * Draws a grid of session tiles numbered from 1. Each tile's colour comes from two flags, locked
 * and selected, and a dot appears when the session asks for one. The selected tile fills its cell
 * without margins and bounces in, while the other tiles keep an inset margin.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.model.Session;

import java.util.List;

public class SessionsGridAdapter extends BaseAdapter {

    private List<Session> mSessionsList;
    private LayoutInflater inflater;

    public SessionsGridAdapter(Context context, List<Session> sessionsList) {
        inflater = LayoutInflater.from(context);
        mSessionsList = sessionsList;
    }

    @Override
    public int getCount() {
        return mSessionsList.size();
    }

    @Override
    public Session getItem(int position) {
        return mSessionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the Session's hashCode, so equal sessions share an id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the view is recycled; the title and the dot are looked up again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.session_item, parent, false);
        }
        Session session = getItem(position);
        TextView tv = convertView.findViewById(R.id.session_item_title);

        // There are four colours in all: locked or unlocked, each either selected or not.
        if (session.isLocked()) {
            tv.setBackgroundColor(session.isSelected() ?
                    ContextCompat.getColor(tv.getContext(), R.color.locked_selected) :
                    ContextCompat.getColor(tv.getContext(), R.color.locked_unselected));

        } else {
            tv.setBackgroundColor(session.isSelected() ?
                    ContextCompat.getColor(tv.getContext(), R.color.grid_selected) :
                    ContextCompat.getColor(tv.getContext(), R.color.grid_unselected));
        }

        // Id 0 is shown as 1 and id 4 as 5.
        tv.setText(String.valueOf(session.getSessionId() + 1));
        convertView.findViewById(R.id.session_grid_dot).setVisibility(session.showDot() ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();


        // Margins change only when the tile's layout params are FrameLayout params; any other
        // params are left as they are.
        if (layoutParams instanceof FrameLayout.LayoutParams) {

            // Both branches set the margins, so a recycled view never keeps the previous tile's
            // spacing.
            if (session.isSelected()) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                tv.setLayoutParams(layoutParams);
                // Plays a 400 ms bounce on the whole tile each time a selected tile is bound,
                // redraws included.
                YoYo.with(Techniques.BounceIn).duration(400).playOn(convertView);
            } else {
                int margin = tv.getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_margin);
                ((FrameLayout.LayoutParams) layoutParams).setMargins(margin, margin, margin, margin);
                tv.setLayoutParams(layoutParams);
            }
        }

        return convertView;
    }
}
