/*
 * offset in pixels is the only scroll state; onDraw works out every row's position from it.
 * Dragging and the Scroller change offset, and settle snaps it to a whole row, updates
 * selectedIndex and notifies the listener only when the index changes. setSeletion and setItems
 * move the selection without notifying. Touch handling hands off to the Scroller, and
 * computeScroll finishes with settle.
 */
package com.torvirio.getjob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel of strings: five rows show, the middle one is the selection. It is dragged or
 * flung and always settles on a row; a tap on another row scrolls to it. When the selection
 * changes by scrolling, the listener gets the new index and item.
 */
public class WheelView extends View {

    /**
     * Odd so that one row sits in the middle; the integer 5 / 2 = 2 rows show on each side.
     */
    private static final int VISIBLE_ROWS = 5;

    /**
     * A class with an empty method rather than an interface, so a caller overrides only what it
     * needs.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int itemHeight;
    /**
     * The finger must move more than 8 dp before a drag starts; smaller movements end as a tap.
     */
    private final float touchSlop;
    private VelocityTracker velocityTracker;
    private OnWheelViewListener listener;
    private int selectedIndex;
    private float offset; // scroll position in px: row i is centred when offset == i * itemHeight
    private float lastY, downY;
    private boolean dragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // scaledDensity makes the text follow the user's font-size setting, while row height uses
        // plain density.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
        itemHeight = (int) (40 * density);
        touchSlop = 8 * density;
        scroller = new Scroller(context);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // New items always start at index 0, and the listener is not called.
        setSeletion(0);
        // The measured width depends on the longest item, so new items need a new measure.
        requestLayout();
    }

    public void setSeletion(int index) {
        // Stops a running animation so it cannot overwrite offset or call settle later with stale
        // rows.
        scroller.forceFinished(true);
        // Clamped into the list; an empty list always gives 0.
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        offset = selectedIndex * itemHeight;
        invalidate();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    /** The selected item, or null when there are no items. */
    public String getSeletedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String item : items) {
            maxText = Math.max(maxText, textPaint.measureText(item));
        }
        // The longest text plus one row height of margin: a 120 px item with an 80 px row gives
        // 200 px, plus padding.
        int width = (int) maxText + itemHeight + getPaddingLeft() + getPaddingRight();
        // Tall enough for exactly five rows.
        int height = itemHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The two lines frame the middle row, which is the selection.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so text is centred vertically on the row's y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // Draws the centre row plus three rows either side, so partly visible rows appear while
        // scrolling: with offset 400 and 80 px rows, rows 2 to 8, trimmed to the list.
        int first = Math.max(0, (int) (offset / itemHeight) - VISIBLE_ROWS / 2 - 1);
        int last = Math.min(items.size() - 1, (int) (offset / itemHeight) + VISIBLE_ROWS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / itemHeight; // 0 at the centre row
            // Rows more than three rows from the centre are skipped.
            if (distance > VISIBLE_ROWS / 2f + 0.5f) {
                continue;
            }
            // The colour must be set before the alpha, because setColor also resets the alpha to
            // the colour's own opaque value.
            textPaint.setColor(distance < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Fades with distance: 0 gives 255, 1 gives 182, 2 gives 109, and from 2.8 rows onward
            // the 0.2 floor holds it at 51.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (VISIBLE_ROWS / 2f + 1))));
            canvas.drawText(items.get(i), centerX, y + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // An empty wheel does not consume touches, so they reach the views behind it.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                // Keeps a parent scroll container from stealing the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down lowers offset, which brings earlier rows into the
                    // middle; clamp keeps the first and last rows as limits.
                    offset = clamp(offset - (event.getY() - lastY));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    // The velocity is negated to match the offset direction, and the fling is
                    // bounded to the first and last rows.
                    scroller.fling(0, (int) offset, 0, -velocity, 0, 0, 0, (items.size() - 1) * itemHeight);
                    // End the fling on a row.
                    int end = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                    scroller.setFinalY(end);
                } else {
                    // A tap: scroll the tapped row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Counts rows from the centre to the tap: a tap 90 px below the centre with 80
                    // px rows gives round(1.125) = 1, the next row.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollToIndex(Math.round(offset / itemHeight) + rows);
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                // If no animation is running, for example after a cancelled drag, snap to the
                // nearest row now; otherwise computeScroll settles when the animation ends.
                if (scroller.isFinished()) {
                    scrollToIndex(Math.round(offset / itemHeight));
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollToIndex(int index) {
        // Out-of-range targets from taps beyond the ends are pulled back to the first or last row.
        index = Math.max(0, Math.min(index, items.size() - 1));
        int target = index * itemHeight;
        // Already on the row: select it now, because no animation will run and computeScroll would
        // never call settle.
        if (target == (int) offset) {
            settle();
        } else {
            scroller.startScroll(0, (int) offset, 0, target - (int) offset, 250);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped so that no animation frame can move offset past the first or last row.
            offset = clamp(scroller.getCurrY());
            // The frame that finishes the animation settles, so the listener fires once per
            // gesture.
            if (scroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }

    /** Takes the row at the middle as the selection and reports it when it changed. */
    private void settle() {
        // Rounds to the nearest row: offset 130 with 80 px rows is 1.625, giving row 2, and offset
        // is snapped exactly onto it.
        int index = Math.max(0, Math.min(Math.round(offset / itemHeight), items.size() - 1));
        offset = index * itemHeight;
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onSelected(index, items.get(index));
            }
        }
    }

    private float clamp(float value) {
        // With an empty list the upper bound is negative, so max brings the result back to 0
        // instead of leaving a negative offset.
        return Math.max(0, Math.min(value, (items.size() - 1) * itemHeight));
    }
}
