/*
 * RouteOverlay for biking routes: setData stores the BikingRouteLine, and addToMap then draws it
 * in this kind's own ARGB line colour.
 */
package com.app.baidumap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

/**
 * Shows a biking route on the map.
 */
public class BikingRouteOverlay extends RouteOverlay {

    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line) {
        setRouteLine(line);
    }

    @Override
    int getLineColor() {
        return 0xAA4CAF50;
    }
}
