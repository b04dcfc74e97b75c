/*
 * Common base for the four route kinds: a subclass stores its route line through setRouteLine and
 * supplies only the line colour, while the base owns everything put on the map. The overlays list
 * is the shared state: addToMap fills it, removeFromMap empties it and onMarkerClick checks
 * against it. Set the route before addToMap, and call removeFromMap to take the drawing off the
 * map again.
 */
package com.app.baidumap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one route on a BaiduMap: its way points as a line, with a start and an end marker. It is
 * the marker click listener of the map while its route is shown.
 */
abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    /**
     * Everything this object has put on the map, in the order added; only the objects returned by
     * addOverlay are kept.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    private RouteLine routeLine;

    RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    void setRouteLine(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Colour of the route line. */
    abstract int getLineColor();

    public void addToMap() {
        // Clearing first means a second call redraws instead of stacking a second copy; a route
        // with fewer than two way points leaves nothing drawn.
        removeFromMap();
        if (routeLine == null || routeLine.getWayPoints() == null || routeLine.getWayPoints().size() < 2) {
            return;
        }
        // zIndex 0 keeps the line under the start and end markers, which sit at zIndex 10.
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(routeLine.getWayPoints())
                .color(getLineColor()).width(10).zIndex(0)));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getStarting())
                .title("起点").zIndex(10)));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getTerminal())
                .title("终点").zIndex(10)));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        // Emptied after removal, so a second call does nothing.
        overlays.clear();
    }

    /** Moves and zooms the map so that the whole route shows. */
    public void zoomToSpan() {
        // Unlike addToMap, this needs no minimum number of way points.
        if (routeLine == null || routeLine.getWayPoints() == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : routeLine.getWayPoints()) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    /** Taps on this route's own markers are taken here; others are left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Compares against the objects addOverlay returned; the polyline is in the list too, but
        // it is not a Marker.
        return overlays.contains(marker);
    }
}
