/*
 * Supplies subscription tabs to a pager. Position 0 is the subscribe tab and position 1 is the
 * one-time tab, and each fragment is created with the stored context. Only these two positions map
 * to a fragment, so the count passed in by the caller decides how many of them appear.
 */
package com.melraren.homeworkoutsuite.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melraren.homeworkoutsuite.fragments.subscription.TabOneTimeFragment;
import com.melraren.homeworkoutsuite.fragments.subscription.TabSubscribeFragment;

public class PagerSubscriptionAdapter extends FragmentStatePagerAdapter {

    int tabCount;
    Context mContext;

    public PagerSubscriptionAdapter(@NonNull FragmentManager fm, int behavior, int count, Context context) {
        // The behavior value is passed unchanged to FragmentStatePagerAdapter.
        super(fm, behavior);
        this.tabCount = count;
        this.mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TabSubscribeFragment(mContext);
            case 1:
                return new TabOneTimeFragment(mContext);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
