/*
 * Draws a dimmed overlay with a clear, white-bordered rectangle centred in the view, whose
 * width-to-height ratio is bili. setBili stores the ratio and asks for a redraw. onDraw asks the
 * static frame method for the rectangle on every draw, so the frame follows any size change, then
 * paints four dim bands around it and finally the border.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The clip frame drawn over a ClipImageView of the same size: the part of the image outside the
 * frame is dimmed and the frame has a white border. bili is the frame's width / height.
 */
public class ClipView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private float bili = 1;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is 2 dp wide, converted to pixels by the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBili(float bili) {
        // A zero or negative ratio falls back to 1, since frame divides the width by it.
        this.bili = bili > 0 ? bili : 1;
        invalidate();
    }

    /** The frame with the given width / height ratio, centred in a w x h view with a margin. */
    static Rect frame(int w, int h, float bili, float density) {
        int margin = (int) (20 * density);
        int fw = w - 2 * margin;
        int fh = (int) (fw / bili);
        // Example with a 20 dp margin at density 3 (60 px): in a 1080 x 1200 view with bili 0.5,
        // fw is 960 and fh 1920, more than 1080, so fh becomes 1080 and fw 540, giving left 270
        // and top 60.
        if (fh > h - 2 * margin) {
            fh = h - 2 * margin;
            fw = (int) (fh * bili);
        }
        // At least one pixel each way, so a view smaller than its margins still gets a non-empty
        // rectangle.
        fw = Math.max(fw, 1);
        fh = Math.max(fh, 1);
        int left = (w - fw) / 2, top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = frame(getWidth(), getHeight(), bili, getResources().getDisplayMetrics().density);
        // The bands tile the area around the frame without overlapping, so every pixel outside it
        // is dimmed exactly once.
        canvas.drawRect(0, 0, getWidth(), f.top, dimPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, dimPaint);
        canvas.drawRect(f, borderPaint);
    }
}
