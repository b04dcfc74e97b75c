/*
 * Stand-in for the com.youku.barragelibrary library: a view that takes the height of a few rows of
 * messages. The app gives it no messages, so it shows none.
 */
package com.youku.barragelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarrageView extends View {

    private static final int ROWS = 3;

    private final float textSize;

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 13 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) (textSize * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }
}
