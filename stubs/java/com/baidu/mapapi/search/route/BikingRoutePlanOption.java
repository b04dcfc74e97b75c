/*
 * Stand-in for the Baidu map SDK: the request of a biking route search.
 */
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption extends RoutePlanOption<BikingRoutePlanOption> {
}
