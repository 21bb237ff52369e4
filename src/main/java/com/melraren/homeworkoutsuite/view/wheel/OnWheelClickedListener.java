package com.melraren.homeworkoutsuite.view.wheel;

/**
 * Told the index of the item that a tap on the wheel landed on.
 */
public interface OnWheelClickedListener {
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
