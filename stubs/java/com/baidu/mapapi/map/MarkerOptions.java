/*
 * Stand-in for the Baidu map SDK: the description of a Marker.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * The flag is ignored, so markers from this stub can never be dragged, unlike the Baidu SDK,
     * where a draggable marker can be moved by the user.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (position == null) {
            throw new IllegalStateException("marker position not set");
        }
        Marker marker = new Marker();
        marker.position = position;
        marker.title = title;
        marker.icon = icon;
        marker.zIndex = zIndex;
        return marker;
    }
}
