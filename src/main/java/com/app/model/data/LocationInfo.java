/*
 * Navigation payload carrying a coordinate pair plus city, district and address text; the
 * coordinates default to 0.0.
 */
package com.app.model.data;

public class LocationInfo extends NavigationBase {

    public LocationInfo() {
    }

    public double latitude;
    public double longitude;
    public String city;
    public String district;
    public String address;

}
