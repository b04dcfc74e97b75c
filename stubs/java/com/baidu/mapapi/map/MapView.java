/*
 * Stand-in for the Baidu map SDK: a plain view in place of the map renderer. It draws the map's
 * lines and markers (and its info window) with their coordinates scaled into its bounds around the
 * map status target; a tap on the info window or a marker goes to its listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF infoRect = new RectF();
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        map = new BaiduMap(this);
        setClickable(true);
    }

    /** There are no custom map styles here, so this changes nothing. */
    public static void setMapCustomEnable(boolean enable) {
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Both lifecycle calls are empty here, since there is no map engine to pause or resume; the
     * Baidu SDK expects them from the activity's onResume and onPause to run its renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Here this only removes the overlays; in the Baidu SDK it also releases the map engine behind
     * the view.
     */
    public void onDestroy() {
        map.clear();
    }

    /** Pixels per degree at zoom 0. */
    double basePixelsPerDegree() {
        return 256 * density / 360.0;
    }

    /** Where a point is drawn: around the status target (or the view centre when none is set). */
    PointF toScreen(LatLng point) {
        MapStatus status = map.getMapStatus();
        LatLng target = status.target != null ? status.target : point;
        double ppd = basePixelsPerDegree() * Math.pow(2, status.zoom);
        float x = (float) (getWidth() / 2f + (point.longitude - target.longitude) * ppd * Math.cos(Math.toRadians(target.latitude)));
        float y = (float) (getHeight() / 2f - (point.latitude - target.latitude) * ppd);
        return new PointF(x, y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.applyPendingBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        List<Overlay> overlays = map.getOverlays();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    PointF p = toScreen(line.points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.width * density / 2);
                paint.setColor(line.color);
                canvas.drawPath(path, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                RectF r = markerRect(marker);
                Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getContext()) : null;
                if (icon != null) {
                    canvas.drawBitmap(icon, null, r, null);
                } else {
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
                }
                if (marker.title != null && icon == null) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextSize(12 * density);
                    canvas.drawText(marker.title, r.right + 2 * density, r.bottom, paint);
                }
            }
        }
        InfoWindow info = map.getInfoWindow();
        infoRect.setEmpty();
        if (info != null && info.bitmap != null) {
            Bitmap b = info.bitmap.getBitmap(getContext());
            if (b != null) {
                PointF p = toScreen(info.position);
                infoRect.set(p.x - b.getWidth() / 2f, p.y + info.yOffset - b.getHeight(), p.x + b.getWidth() / 2f, p.y + info.yOffset);
                canvas.drawBitmap(b, infoRect.left, infoRect.top, null);
            }
        }
    }

    /** The marker's icon sits centred above its point; a marker without icon is a dot on it. */
    private RectF markerRect(Marker marker) {
        PointF p = toScreen(marker.position);
        Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getContext()) : null;
        if (icon != null) {
            return new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), p.x + icon.getWidth() / 2f, p.y);
        }
        float r = 6 * density;
        return new RectF(p.x - r, p.y - r, p.x + r, p.y + r);
    }

    /**
     * Only taps are handled: a press that moves less than 10 dp counts as one; there is no panning
     * or pinch zoom as in the Baidu map view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 10 * density;
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        InfoWindow info = map.getInfoWindow();
        if (info != null && info.listener != null && infoRect.contains(x, y)) {
            info.listener.onInfoWindowClick();
            return;
        }
        BaiduMap.OnMarkerClickListener listener = map.getMarkerClickListener();
        if (listener == null) {
            return;
        }
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                RectF r = markerRect(marker);
                r.inset(-8 * density, -8 * density);
                if (r.contains(x, y) && listener.onMarkerClick(marker)) {
                    return;
                }
            }
        }
    }
}
