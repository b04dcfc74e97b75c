/*
 * Stand-in for the com.youku.barragelibrary library: a view that shows the messages given to it,
 * each running from the right edge to the left in one of a few rows, one after another, and then
 * over again.
 */
package com.youku.barragelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BarrageView extends View {

    private static final int ROWS = 3;
    private static final long GAP_MS = 1500;

    private final List<BarrageMessage> messages = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private long startTime;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(13 * density);
        bgPaint.setColor(0x99000000);
    }

    /** Replaces the shown messages and starts them from the right edge. */
    public void setMessages(List<BarrageMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public List<BarrageMessage> getMessages() {
        return messages;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) (textPaint.getTextSize() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (messages.isEmpty() || getWidth() == 0) {
            return;
        }
        float speed = 80 * density / 1000f; // px per ms
        float pad = 8 * density;
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // One round lasts until the last message has left the view.
        float longest = 0;
        for (BarrageMessage m : messages) {
            longest = Math.max(longest, textPaint.measureText(String.valueOf(m.getContent())) + 2 * pad);
        }
        long round = (messages.size() - 1) * GAP_MS + (long) ((getWidth() + longest) / speed);
        elapsed %= Math.max(round, 1);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < messages.size(); i++) {
            long t = elapsed - i * GAP_MS;
            if (t < 0) {
                continue;
            }
            String text = String.valueOf(messages.get(i).getContent());
            float w = textPaint.measureText(text) + 2 * pad;
            float x = getWidth() - t * speed;
            if (x + w < 0) {
                continue;
            }
            float top = getPaddingTop() + (i % ROWS) * rowHeight + rowHeight * 0.1f;
            float bottom = top + rowHeight * 0.8f;
            rect.set(x, top, x + w, bottom);
            canvas.drawRoundRect(rect, rowHeight * 0.4f, rowHeight * 0.4f, bgPaint);
            float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, x + pad, baseline, textPaint);
        }
        postInvalidateOnAnimation();
    }
}
