/*
 * Stand-in for the Baidu map SDK: the result type of a search kind this stand-in never runs; it
 * exists for OnGetRoutePlanResultListener.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
