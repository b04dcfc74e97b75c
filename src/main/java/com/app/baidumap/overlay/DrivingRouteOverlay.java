/*
 * RouteOverlay for driving routes: setData stores the DrivingRouteLine, and a later addToMap draws
 * it with this kind's ARGB line colour.
 */
package com.app.baidumap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * Shows a driving route on the map.
 */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        setRouteLine(line);
    }

    @Override
    int getLineColor() {
        return 0xAAFF7043;
    }
}
