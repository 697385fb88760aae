/*
 * Holds a route in AMap types: start and end as LatLng, through points as LatLonPoint, plus line
 * width, z-order, route type, mode and city. Route.toAmapRoute builds it from parsed JSON; here it
 * only stores the values.
 */
package com.alibaba.triver.triver.map.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class AmapRoute {
    private String city;
    private LatLng start;
    private LatLng end;
    private int zIndex;
    private float width;
    private List<LatLonPoint> points;
    private Type type;
    /**
     * An integer copied unchanged from Route; nothing here interprets it.
     */
    private int mode;

    public LatLng getStart() {
        return start;
    }

    public void setStart(LatLng start) {
        this.start = start;
    }

    public LatLng getEnd() {
        return end;
    }

    public void setEnd(LatLng end) {
        this.end = end;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public List<LatLonPoint> getPoints() {
        return points;
    }

    public void setPoints(List<LatLonPoint> points) {
        this.points = points;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public enum Type {
        WALK,
        BUS,
        DRIVE,
        RIDE;

        /**
         * Matches only the exact lowercase strings "bus", "drive" and "ride"; anything else,
         * including null, "walk" or "Bus", yields WALK.
         */
        public static Type fromString(String type) {
            if ("bus".equals(type)) {
                return BUS;
            }
            if ("drive".equals(type)) {
                return DRIVE;
            }
            if ("ride".equals(type)) {
                return RIDE;
            }
            return WALK;
        }
    }
}
