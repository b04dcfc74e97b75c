/*
 * Stand-in for the Baidu map SDK: what every route search option has, its two nodes.
 */
package com.baidu.mapapi.search.route;

abstract class RoutePlanOption<T extends RoutePlanOption<T>> {

    PlanNode from;
    PlanNode to;

    @SuppressWarnings("unchecked")
    public T from(PlanNode from) {
        this.from = from;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T to(PlanNode to) {
        this.to = to;
        return (T) this;
    }
}
