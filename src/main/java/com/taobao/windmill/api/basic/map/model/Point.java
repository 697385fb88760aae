/*
 * A latitude and longitude pair that converts both ways with the map library's LatLng; fromLatLng
 * copies the two numbers into a new Point.
 */
package com.taobao.windmill.api.basic.map.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A place on the map as pages give it: latitude and longitude.
 */
public class Point implements Serializable {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * The given LatLng must not be null, because its fields are read directly.
     */
    public static Point fromLatLng(LatLng latLng) {
        Point point = new Point();
        point.latitude = latLng.latitude;
        point.longitude = latLng.longitude;
        return point;
    }
}
