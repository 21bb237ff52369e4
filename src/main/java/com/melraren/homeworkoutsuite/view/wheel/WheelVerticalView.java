/*
 * Draws a wheel's items as centred rows of text around its middle and turns touches into item
 * changes. A drag adds the finger's movement to scrollOffset. Each half row height passed steps
 * the current item and takes one row height back off the offset, so the text follows the finger. A
 * tap, meaning a touch that never left the slop, reports the item under the finger, and a release
 * or cancel snaps the offset back to zero.
 */
package com.melraren.homeworkoutsuite.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The vertical wheel: the current item in the middle with two neighbours above and below it. A
 * vertical drag steps through the items, and a tap reports the item under the finger.
 */
public class WheelVerticalView extends AbstractWheel {

    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragged;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected int getItemDimension() {
        // One row is twice the text size high, so 24px text gives 48px rows; without an adapter a
        // 48px row is used.
        return adapter == null ? DEFAULT_ITEM_HEIGHT : Math.round(adapter.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view asks to be five rows tall unless the parent's spec forces another height, so
        // 48px rows ask for 240px.
        int height = resolveSize(getItemDimension() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) return;
        paint.setTextSize(adapter.getTextSize());
        paint.setColor(adapter.getTextColor());
        float centerY = getHeight() / 2f;
        // Ascent is negative and descent positive, so half their sum is about minus half the text
        // height. Subtracting it from a row's centre puts the middle of the text on that centre.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        int itemHeight = getItemDimension();
        // Integer division makes five by two equal 2, so i runs from -2 to 2.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = indexAt(i);
            if (index < 0) continue;
            // The current item is drawn fully opaque, its neighbours faded.
            paint.setAlpha(i == 0 ? 255 : 110);
            // Row i sits i row heights from the centre and is shifted by the drag or animation
            // offset.
            float y = centerY + i * itemHeight + scrollOffset - baseline;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y, paint);
        }
        paint.setAlpha(255);
        // The two lines, one row height apart, frame the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        int itemHeight = getItemDimension();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                // This keeps a scrolling parent from taking the vertical drag away from the wheel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Once the finger passes the touch slop the gesture counts as a drag for good,
                // even if the finger comes back, so the release is not taken as a tap.
                if (Math.abs(event.getY() - downY) > touchSlop) dragged = true;
                // Dragging down brings the earlier items into the middle, dragging up the later ones.
                while (scrollOffset > itemHeight / 2f) {
                    // With 48px rows, an offset of 30px steps back one item and leaves -18px. At
                    // the end of a wheel that is not cyclic the offset is dropped instead, so the
                    // items do not slide past the last one.
                    if (!step(-1)) { scrollOffset = 0; break; }
                    scrollOffset -= itemHeight;
                }
                while (scrollOffset < -itemHeight / 2f) {
                    if (!step(1)) { scrollOffset = 0; break; }
                    scrollOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // The tap's distance from the centre is measured in rows and rounded. A tap
                    // 60px below the centre with 48px rows gives 1.25, which rounds to 1 and picks
                    // the next item.
                    int tapped = indexAt(Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                    if (tapped >= 0) notifyClicked(tapped);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Any part of a row that was dragged is dropped, so the wheel comes to rest on its
                // current item.
                scrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
