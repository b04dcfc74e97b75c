/*
 * Stand-in for the Baidu map SDK: the answer to a RoutePlanSearch.bikingSearch: the routes found,
 * or null with error set when there is none.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BikingRouteResult extends SearchResult {

    private List<BikingRouteLine> routeLines;

    public List<BikingRouteLine> getRouteLines() {
        return routeLines;
    }

    void setRouteLines(List<BikingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }
}
