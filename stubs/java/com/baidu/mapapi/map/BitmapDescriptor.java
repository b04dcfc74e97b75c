/*
 * Stand-in for the Baidu map SDK: an image for the map, from a resource (read when first drawn) or
 * from a ready bitmap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    /** The image, or null when it cannot be read (or was recycled). */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) {
            try {
                Drawable d = context.getResources().getDrawable(resId, context.getTheme());
                float density = context.getResources().getDisplayMetrics().density;
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (32 * density);
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (32 * density);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(bitmap));
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
