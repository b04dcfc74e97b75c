/*
 * Every adapter item becomes a child view on each data change, with no recycling, and onLayout
 * places them left to right. Scrolling moves the children by offset instead of using the view's
 * own scroll position, so offset and the child positions always change together. Every touch goes
 * to the children first and is then fed to a gesture detector, which drags, flings and taps the
 * row; computeScroll drives a fling frame by frame.
 */
package com.torvirio.getjob.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Shows an adapter's views side by side in one row that scrolls sideways (drag or fling). A tap on
 * an item goes to the OnItemClickListener. All items are made at once, for short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Kept between 0 and maxOffset by scrollToOffset and onLayout; the children's left edges
     * already include -offset.
     */
    private int offset; // px scrolled from the start
    /**
     * Total child width from the last measure; maxOffset depends on it, so it is stale until the
     * next onMeasure.
     */
    private int contentWidth;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Any change to the adapter's data rebuilds every child from scratch.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so putting a finger down holds the row in
                // place.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // Once the drag is more horizontal than vertical, the parent is kept from
                    // taking over the gesture, for example a vertical scroll container.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so moving the finger left gives
                // a positive value and shows items further along.
                scrollToOffset(offset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling (negative velocity) has to
                // increase offset; the Scroller is bounded to 0..maxOffset.
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The child index equals the adapter position, because rebuild adds every item in
                // order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering stops the old adapter from rebuilding this view after it has been
            // replaced.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left edge.
        offset = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position is the first shown. */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Child left plus offset minus padding gives the child's unscrolled position: with
            // padding 10, offset 50 and child left 160, the target is 200. Because the value is
            // clamped, items near the end cannot reach the first slot.
            scrollToOffset(getChildAt(position).getLeft() + offset - getPaddingLeft());
        }
    }

    private void rebuild() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView means a new view is made for every item on every rebuild.
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without layout params wrap their width and fill the height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout does not request a layout for each child; the single
                // requestLayout after the loop covers all of them.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children get the inner height: an EXACTLY parent stays exact, any other bounded mode
        // becomes AT_MOST, and UNSPECIFIED is passed through.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(),
                heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int maxHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a positive fixed width is honoured; MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so those children are measured unbounded at their natural width.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(childWidthSpec, heightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The width comes from the parent; the height is the tallest child plus vertical padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clamped again because the content or view width may have shrunk since the last scroll,
        // for example after items were removed.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are aligned to the top padding, each at its own measured height.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int maxOffset() {
        // With content 900 px, width 400 px and padding 20 + 20, the limit is 900 - 360 = 540;
        // content narrower than the view gives 0, so it cannot scroll.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollToOffset(int newOffset) {
        newOffset = Math.max(0, Math.min(newOffset, maxOffset()));
        // A positive dx moves the children to the right, which happens when the offset shrinks.
        int dx = offset - newOffset;
        if (dx != 0) {
            offset = newOffset;
            for (int i = 0; i < getChildCount(); i++) {
                // Children are shifted in place without a new layout pass, which keeps every drag
                // and fling frame cheap.
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each animation frame takes the fling's current x and keeps requesting frames until
            // the Scroller finishes.
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children handle the event first, so their own clicks still work, and the detector always
        // sees it too, so a drag that starts on a clickable child still scrolls.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
