/*
 * Circle data as pages give it, read only through getters; the centre is built as a map-library
 * LatLng from the two stored coordinates.
 */
package com.taobao.windmill.api.basic.map.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A circle round a centre, with its colours, radius and stroke width.
 */
public class Circle implements Serializable {
    private double latitude;
    private double longitude;
    private String color;
    private String fillColor;
    private double radius;
    private double strokeWidth;

    /**
     * Builds a new LatLng on each call, so changing the returned value leaves this circle
     * unchanged.
     */
    public LatLng getCenter() {
        return new LatLng(latitude, longitude);
    }

    public String getColor() {
        return color;
    }

    public String getFillColor() {
        return fillColor;
    }

    public double getRadius() {
        return radius;
    }

    public double getStrokeWidth() {
        return strokeWidth;
    }
}
