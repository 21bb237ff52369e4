/*
 * Lists menu entries as text rows and reports the string of the tapped entry to the listener given
 * in the constructor.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkoutsuite.R;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private List<String> mItems;
    private OnItemSelectedListener mOnItemSelectedListener;

    public MenuAdapter(List<String> items, OnItemSelectedListener listener) {
        this.mItems = items;
        this.mOnItemSelectedListener = listener;
    }


    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any items exist.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {

        String item = mItems.get(position);
        holder.title.setText(item);
        // The listener is set again on every bind and captures this row's string, so a recycled
        // row reports its new item rather than its old one. The listener must be non-null by the
        // time a row is tapped.
        holder.item.setOnClickListener(v -> {
            mOnItemSelectedListener.onItemClick(item);

        });

    }

    public interface OnItemSelectedListener {
        void onItemClick(String item);
    }


    /**
     * Holds the title text and the clickable row view, looked up once per holder.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View item;

        MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            item = itemView.findViewById(R.id.menu_item);
        }
    }
}
