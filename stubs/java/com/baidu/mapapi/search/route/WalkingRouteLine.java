/*
 * Stand-in for the Baidu map SDK: a route found by RoutePlanSearch.walkingSearch.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine {
}
