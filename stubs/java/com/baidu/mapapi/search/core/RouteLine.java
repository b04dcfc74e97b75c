/*
 * Stand-in for the Baidu map SDK: one route, the points it passes through (first the start, last
 * the end), its length in metres and its duration in seconds.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {

    private List<LatLng> wayPoints;
    private int distance;
    private int duration;

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public LatLng getStarting() {
        return wayPoints.get(0);
    }

    public LatLng getTerminal() {
        return wayPoints.get(wayPoints.size() - 1);
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
