/*
 * Wraps an array as wheel items: the count is the array's length and each item's text is its
 * element's toString.
 */
package com.melraren.homeworkoutsuite.view.wheel.adapters;

import android.content.Context;

/**
 * The given items, shown through their toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    /**
     * The array is kept, not copied, so later changes to its elements show in the wheel.
     */
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
