/*
 * Stand-in for the Baidu map SDK: the request of a driving route search, with its route and
 * traffic policies (kept; the straight route here does not depend on them).
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption extends RoutePlanOption<DrivingRoutePlanOption> {

    public enum DrivingPolicy {
        ECAR_DIS_FIRST
    }

    public enum DrivingTrafficPolicy {
        ROUTE_PATH_AND_TRAFFIC
    }

    DrivingPolicy policy;
    DrivingTrafficPolicy trafficPolicy;

    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        this.policy = policy;
        return this;
    }

    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy trafficPolicy) {
        this.trafficPolicy = trafficPolicy;
        return this;
    }
}
