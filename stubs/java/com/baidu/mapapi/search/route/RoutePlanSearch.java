/*
 * Stand-in for the Baidu map SDK's route search, which asks a route server. Here the answer is
 * worked out from the two nodes given: one route, a straight line from the start to the end. A
 * node without location, or two points less than a metre apart (great-circle distance), give no
 * route (error set, no route lines). The listener is called on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {

    private static final double EARTH_RADIUS_M = 6371000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        WalkingRouteLine line = new WalkingRouteLine();
        if (plan(option, line, result)) {
            result.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        }
        return deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        final BikingRouteResult result = new BikingRouteResult();
        BikingRouteLine line = new BikingRouteLine();
        if (plan(option, line, result)) {
            result.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        }
        return deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetBikingRouteResult(result);
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        DrivingRouteLine line = new DrivingRouteLine();
        if (plan(option, line, result)) {
            result.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        }
        return deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        TransitRouteLine line = new TransitRouteLine();
        if (plan(option, line, result)) {
            result.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        }
        return deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
    }

    /** After this no more answers are delivered. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Fills line from the option's nodes, or sets the result's error and returns false. */
    private static boolean plan(RoutePlanOption<?> option, RouteLine line, SearchResult result) {
        LatLng start = option.from != null ? option.from.getLocation() : null;
        LatLng end = option.to != null ? option.to.getLocation() : null;
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return false;
        }
        if (distance(start, end) < 1) {
            result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
            return false;
        }
        List<LatLng> points = new ArrayList<>();
        points.add(start);
        points.add(end);
        line.setWayPoints(points);
        return true;
    }

    /** Haversine great-circle distance in metres. */
    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private boolean deliver(Runnable answer) {
        if (destroyed || listener == null) {
            return false;
        }
        return handler.post(answer);
    }
}
