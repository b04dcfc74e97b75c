/*
 * RouteOverlay for transit routes: setData stores the TransitRouteLine, and addToMap afterwards
 * draws it using this kind's ARGB line colour.
 */
package com.app.baidumap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * Shows a transit route on the map.
 */
public class TransitRouteOverlay extends RouteOverlay {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        setRouteLine(line);
    }

    @Override
    int getLineColor() {
        return 0xAA1E88E5;
    }
}
