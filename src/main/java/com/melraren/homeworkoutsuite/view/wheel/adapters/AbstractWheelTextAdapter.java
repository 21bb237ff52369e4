/*
 * Holds the text size and colour that a wheel draws its items with, and leaves the item count and
 * texts to subclasses. The colour starts black.
 */
package com.melraren.homeworkoutsuite.view.wheel.adapters;

import android.content.Context;
import android.graphics.Color;

/**
 * The items of a wheel as text, with the size and colour the wheel draws them in.
 */
public abstract class AbstractWheelTextAdapter {

    private static final float DEFAULT_TEXT_SIZE = 24;

    protected final Context context;
    private float textSize;
    private int textColor = Color.BLACK;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        // scaledDensity includes the user's font scale, so at a factor of 2.0 the default size of
        // 24 becomes 48px.
        textSize = DEFAULT_TEXT_SIZE * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /**
     * In pixels.
     */
    public void setTextSize(int textSize) {
        // The int is stored as a float. The wheel reads it when measuring and drawing, so a change
        // shows only after the wheel's next layout and draw.
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
