package com.melraren.homeworkoutsuite.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of workout days; DayAdapter scales and fades its pages.
 */
public class HWPager extends ViewPager {

    public HWPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
