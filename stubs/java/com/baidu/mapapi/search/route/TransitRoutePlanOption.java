/*
 * Stand-in for the Baidu map SDK: the request of a transit route search, with the city it is in.
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {

    /**
     * The city is stored but never read by this stub's search; the Baidu transit search uses it.
     */
    String city;

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }
}
