/*
 * RouteOverlay for walking routes: setData stores the WalkingRouteLine, and addToMap then draws it
 * in this kind's own ARGB line colour.
 */
package com.app.baidumap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * Shows a walking route on the map.
 */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        setRouteLine(line);
    }

    @Override
    int getLineColor() {
        return 0xAA3F8CE0;
    }
}
