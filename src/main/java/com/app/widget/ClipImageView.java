package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image to crop, under a ClipView of the same size and the same bili. One finger moves it,
 * two fingers zoom it; it always covers the clip frame. clip() gives the part inside the frame at
 * the image's own resolution. stopClip() freezes the image, startClip() lets it move again.
 */
public class ClipImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float bili = 1;
    private boolean clipping = true;
    private float lastX, lastY;
    private int lastPointerCount;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setBili(float bili) {
        this.bili = bili > 0 ? bili : 1;
        resetMatrix();
    }

    public void startClip() {
        clipping = true;
    }

    public void stopClip() {
        clipping = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private Rect frame() {
        return ClipView.frame(getWidth(), getHeight(), bili, getResources().getDisplayMetrics().density);
    }

    /** Scales the image to just cover the frame and centres it on the frame. */
    private void resetMatrix() {
        Drawable d = getDrawable();
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Rect f = frame();
        float scale = Math.max(f.width() / (float) d.getIntrinsicWidth(), f.height() / (float) d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(f.exactCenterX() - d.getIntrinsicWidth() * scale / 2, f.exactCenterY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /** Keeps the image at least as large as the frame and over all of it. */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Rect f = frame();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float grow = Math.max(f.width() / r.width(), f.height() / r.height());
        if (grow > 1) {
            matrix.postScale(grow, grow, f.exactCenterX(), f.exactCenterY());
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
        }
        float dx = r.left > f.left ? f.left - r.left : (r.right < f.right ? f.right - r.right : 0);
        float dy = r.top > f.top ? f.top - r.top : (r.bottom < f.bottom ? f.bottom - r.bottom : 0);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clipping || getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A change of finger count restarts the move from the new centre.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /** The image inside the frame, in image pixels (null when there is no image). */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        Rect f = frame();
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        int w = Math.max(1, Math.round(f.width() / scale));
        int h = Math.max(1, Math.round(f.height() / scale));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(1 / scale, 1 / scale);
        canvas.translate(-f.left, -f.top);
        canvas.concat(matrix);
        d.draw(canvas);
        return out;
    }
}
