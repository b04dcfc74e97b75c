/*
 * Extends the base library view: radii are stored in pixels, and onDraw draws its own rounded
 * rectangle when either radius is positive; otherwise it leaves drawing to the library.
 */
package com.torvirio.getjob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The library's round image; after setRadius (or setCornerRadius) it shows the image centre-cropped
 * in a rectangle with those corner radii (dp) instead.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * Corner radii already converted to pixels; while both are zero or less, onDraw falls back to
     * the library's circle.
     */
    private float radiusX, radiusY;
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int rx, int ry) {
        // Converts dp to px, so 8 dp on a density-2 screen is stored as 16 px.
        float density = getResources().getDisplayMetrics().density;
        radiusX = rx * density;
        radiusY = ry * density;
        invalidate();
    }

    public void setCornerRadius(int rx, int ry) {
        setRadius(rx, ry);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radiusX <= 0 && radiusY <= 0) {
            super.onDraw(canvas);
            return;
        }
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The clip rectangle is the content box inside the padding, so padding stays empty.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clip.reset();
        clip.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        if (dw > 0 && dh > 0) {
            // Centre-crop: the larger ratio makes the image cover the box. For a 100x50 box and a
            // 200x200 image, scale is max(0.5, 0.25) = 0.5, giving 100x100 centred, and 25 px
            // above and below are clipped.
            float scale = Math.max(rect.width() / dw, rect.height() / dh);
            float w = dw * scale, h = dh * scale;
            d.setBounds(Math.round(rect.centerX() - w / 2), Math.round(rect.centerY() - h / 2),
                    Math.round(rect.centerX() + w / 2), Math.round(rect.centerY() + h / 2));
        } else {
            // Drawables with no intrinsic size, such as plain colours, are stretched over the
            // whole box.
            d.setBounds(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        }
        d.draw(canvas);
        // Restoring the saved state stops the rounded clip from affecting anything drawn after
        // this view.
        canvas.restoreToCount(save);
    }
}
