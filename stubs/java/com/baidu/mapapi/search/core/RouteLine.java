/*
 * Stand-in for the Baidu map SDK: one route, the points it passes through (first the start, last
 * the end).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {

    private List<LatLng> wayPoints;

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    /**
     * Gives a LatLng here; the Baidu SDK returns a RouteNode.
     */
    public LatLng getStarting() {
        return wayPoints.get(0);
    }

    public LatLng getTerminal() {
        return wayPoints.get(wayPoints.size() - 1);
    }
}
