/*
 * Marker data read only through getters, with defaults for what a page may leave out: full
 * opacity, and an anchor at the bottom centre of the icon.
 */
package com.taobao.windmill.api.basic.map.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A marker as pages give it: where it is, its icon and look, and its callout.
 */
public class Marker implements Serializable {
    private String id;
    private double latitude;
    private double longitude;
    private String title;
    private String iconPath;
    private double rotate;
    /**
     * Stays 1, fully opaque, when no alpha is given.
     */
    private float alpha = 1;
    private double width;
    private double height;
    /**
     * The anchor is a fraction of the icon's width and height: 0.5 and 1 put the marker's point at
     * the middle of the icon's bottom edge.
     */
    private float anchorX = 0.5f;
    private float anchorY = 1;
    private Callout callout;

    public String getId() {
        return id;
    }

    /**
     * A new LatLng is built from the two stored numbers on each call.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public double getRotate() {
        return rotate;
    }

    public float getAlpha() {
        return alpha;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public Callout getCallout() {
        return callout;
    }
}
