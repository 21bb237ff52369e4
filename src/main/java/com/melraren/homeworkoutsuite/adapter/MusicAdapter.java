/*
 * Lists music entries by name, each with a remove button. Removing an entry deletes it through the
 * provider helper, drops it from the backing list and refreshes the list view. Rows are recycled,
 * with their holder stored in the view's tag.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraren.homeworkoutsuite.R;
import com.melraren.homeworkoutsuite.model.Music;
import com.melraren.homeworkoutsuite.provider.ProviderRequestHelper;

import java.util.List;

public class MusicAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Music> mTitleList;

    public MusicAdapter(Context mContext, List<Music> titleList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        mTitleList = titleList;
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public Music getItem(int position) {
        return mTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse. The holder then rides in the
        // tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.music_item, parent, false);
            holder.title = convertView.findViewById(R.id.music_item_title);
            holder.remove = convertView.findViewById(R.id.music_remove);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Music music = getItem(position);
        holder.title.setText(music.getName());
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The provider entry is cleared first because its id is read from the list element
                // that the next line removes.
                ProviderRequestHelper.clearMusic(mContext.getContentResolver(), mTitleList.get(position).getId());
                mTitleList.remove(position);
                // Redraws the list so the rows match the shortened list.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the title and remove views of one row.
     */
    private class ViewHolder {
        TextView title;
        ImageView remove;
    }
}
