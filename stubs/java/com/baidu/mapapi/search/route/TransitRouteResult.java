/*
 * Stand-in for the Baidu map SDK: the answer to a RoutePlanSearch.transitSearch: the routes found,
 * or null with error set when there is none.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

    private List<TransitRouteLine> routeLines;

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }

    void setRouteLines(List<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
    }
}
