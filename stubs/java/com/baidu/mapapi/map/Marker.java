/*
 * Stand-in for the Baidu map SDK: a marker at one point, drawn with its icon (a dot when it has
 * none) above the point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    String title;
    BitmapDescriptor icon;
}
