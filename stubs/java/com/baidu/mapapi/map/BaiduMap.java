/*
 * Stand-in for the Baidu map SDK: the map of a MapView. It holds the overlays, the shown info
 * window and the map status, and hands marker taps to the marker click listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private MapStatus status = new MapStatus.Builder().build();
    private LatLngBounds pendingBounds;
    private OnMarkerClickListener markerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
            view.invalidate();
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.status != null) {
            status = update.status;
            pendingBounds = null;
        } else if (update.bounds != null) {
            pendingBounds = update.bounds;
            applyPendingBounds();
        }
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Overlays in drawing order (lower zIndex first). */
    public List<Overlay> getOverlays() {
        List<Overlay> list = new ArrayList<>(overlays);
        java.util.Collections.sort(list, new java.util.Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return list;
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    OnMarkerClickListener getMarkerClickListener() {
        return markerClickListener;
    }

    /** Centres the map on the pending bounds with the largest zoom that fits them in the view. */
    void applyPendingBounds() {
        if (pendingBounds == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        LatLng center = pendingBounds.getCenter();
        double latSpan = pendingBounds.northeast.latitude - pendingBounds.southwest.latitude;
        double lngSpan = (pendingBounds.northeast.longitude - pendingBounds.southwest.longitude)
                * Math.cos(Math.toRadians(center.latitude));
        double span = Math.max(Math.max(latSpan / view.getHeight(), lngSpan / view.getWidth()), 1e-9);
        // pixelsPerDegree(zoom) * span = 0.8 (leave a margin round the bounds)
        float zoom = (float) (Math.log(0.8 / span / view.basePixelsPerDegree()) / Math.log(2));
        status = new MapStatus.Builder().target(center).zoom(zoom).build();
        pendingBounds = null;
    }
}
