package com.melraren.homeworkoutsuite.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's plain text view, in the theme's regular typeface.
 */
public class RegularText extends AppCompatTextView {

    public RegularText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
