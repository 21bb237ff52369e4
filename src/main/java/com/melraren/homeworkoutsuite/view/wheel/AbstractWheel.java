package com.melraren.homeworkoutsuite.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melraren.homeworkoutsuite.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items with one current item. It keeps the adapter, the current index and the
 * listeners; a subclass draws the items and turns touches into steps and taps.
 */
public abstract class AbstractWheel extends View {

    private static final long SCROLL_DURATION = 200;

    protected AbstractWheelTextAdapter adapter;
    protected int currentItem;
    protected boolean cyclic;
    /**
     * Pixels the items are drawn away from their resting place, while dragged or animated.
     */
    protected float scrollOffset;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size of one item along the wheel, in pixels.
     */
    protected abstract int getItemDimension();

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the index, wrapped when cyclic and kept within the items otherwise, and tells the
     * changing listeners when the item changed. Animated, the items scroll into place.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) return;
        int target = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        if (target == currentItem) return;
        int old = currentItem;
        currentItem = target;
        if (animated) {
            ValueAnimator animator = ValueAnimator.ofFloat((index - old) * getItemDimension(), 0);
            animator.setDuration(SCROLL_DURATION);
            animator.addUpdateListener(a -> {
                scrollOffset = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, target);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * The item index that lies steps items away from the current one, or -1 past the ends of a
     * wheel that is not cyclic.
     */
    protected int indexAt(int steps) {
        int count = getItemsCount();
        if (count == 0) return -1;
        int index = currentItem + steps;
        if (cyclic) return ((index % count) + count) % count;
        return index < 0 || index >= count ? -1 : index;
    }

    /**
     * Moves one item forward or back; false at the end of a wheel that is not cyclic.
     */
    protected boolean step(int delta) {
        int index = indexAt(delta);
        if (index < 0) return false;
        setCurrentItem(index);
        return true;
    }

    protected void notifyClicked(int itemIndex) {
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, itemIndex);
        }
    }
}
