/*
 * A route description bound to JSON with fastjson, every field and accessor using the same key as
 * the field name. Start and end arrive as separate latitude and longitude numbers and are turned
 * into Point objects on demand. toAmapRoute converts the route into an AmapRoute for the map; icon
 * path, icon width and route color are not carried over.
 */
package com.alibaba.triver.triver.map.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.triver.triver.map.ColorParser;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Serializable{

    /**
     * A coordinate missing from the JSON stays 0.0, so a missing start or end becomes the point at
     * latitude 0, longitude 0.
     */
    @JSONField(name = "startLat")
    private double startLat;
    @JSONField(name = "startLng")
    private double startLng;
    @JSONField(name = "endLat")
    private double endLat;
    @JSONField(name = "endLng")
    private double endLng;
    @JSONField(name = "iconPath")
    private String iconPath;
    @JSONField(name = "iconWidth")
    private int iconWidth;

    @JSONField(name = "zIndex")
    private int zIndex;

    @JSONField(name = "routeColor")
    private String routeColor;

    @JSONField(name = "routeWidth")
    private float routeWidth;

    /**
     * Entries may be null; toAmapRoute skips them.
     */
    @JSONField(name = "throughPoints")
    private List<Point> throughPoints;

    /**
     * Turned into a route type by AmapRoute.Type.fromString, where anything unrecognised or absent
     * becomes WALK.
     */
    @JSONField(name = "searchType")
    private String searchType;

    @JSONField(name = "mode")
    private int mode;

    @JSONField(name = "city")
    private String city;


    /**
     * Builds a new Point on every call, so it never returns null and changing the returned Point
     * does not change this route.
     */
    public Point getRouteStart(){
        Point pointStart = new Point();
        pointStart.setLatitude(startLat);
        pointStart.setLongitude(startLng);
        return pointStart;
    }

    public Point getRouteEnd(){
        Point pointEnd = new Point();
        pointEnd.setLatitude(endLat);
        pointEnd.setLongitude(endLng);
        return pointEnd;
    }

    @JSONField(name = "endLat")
    public double getEndLat() {
        return endLat;
    }

    @JSONField(name = "endLat")
    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    @JSONField(name = "endLng")
    public double getEndLng() {
        return endLng;
    }

    @JSONField(name = "endLng")
    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    @JSONField(name = "iconPath")
    public String getIconPath() {
        return iconPath;
    }

    @JSONField(name = "iconPath")
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @JSONField(name = "iconWidth")
    public int getIconWidth() {
        return iconWidth;
    }

    @JSONField(name = "iconWidth")
    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }


    @JSONField(name = "startLat")
    public double getStartLat() {
        return startLat;
    }

    @JSONField(name = "startLat")
    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    @JSONField(name = "startLng")
    public double getStartLng() {
        return startLng;
    }

    @JSONField(name = "startLng")
    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    @JSONField(name = "zIndex")
    public int getZIndex() {
        return zIndex;
    }

    @JSONField(name = "zIndex")
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @JSONField(name = "routeColor")
    public String getRouteColor() {
        return routeColor;
    }

    @JSONField(name = "routeColor")
    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    @JSONField(name = "routeWidth")
    public float getRouteWidth() {
        return routeWidth;
    }

    @JSONField(name = "routeWidth")
    public void setRouteWidth(float routeWidth) {
        this.routeWidth = routeWidth;
    }

    @JSONField(name = "throughPoints")
    public List<Point> getThroughPoints() {
        return throughPoints;
    }

    @JSONField(name = "throughPoints")
    public void setThroughPoints(List<Point> throughPoints) {
        this.throughPoints = throughPoints;
    }

    @JSONField(name = "searchType")
    public String getSearchType() {
        return searchType;
    }

    @JSONField(name = "searchType")
    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @JSONField(name = "mode")
    public int getMode() {
        return mode;
    }

    @JSONField(name = "mode")
    public void setMode(int mode) {
        this.mode = mode;
    }

    @JSONField(name = "city")
    public String getCity() {
        return city;
    }

    @JSONField(name = "city")
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Copies city, endpoints, width, z-order, type, through points and mode into a new AmapRoute;
     * endpoints and through points are converted with Point's own conversion methods.
     */
    public AmapRoute toAmapRoute() {
        AmapRoute route = new AmapRoute();
        route.setCity(city);
        Point start = getRouteStart();
        if (start != null) {
            route.setStart(start.toLatLng());
        }
        Point end = getRouteEnd();
        if (end != null) {
            route.setEnd(end.toLatLng());
        }
        // Copied as is; 0 when the JSON had no routeWidth.
        route.setWidth(this.routeWidth);
        // zIndex is copied from the zIndex field.
        route.setZIndex(this.zIndex);
        // For example searchType "drive" gives DRIVE, while a missing searchType gives WALK.
        route.setType(AmapRoute.Type.fromString(searchType));
        // A list is always set, empty when throughPoints is null or all null, and the remaining
        // points keep their order.
        List<LatLonPoint> points = new ArrayList<>();
        if (this.throughPoints != null) {
            for (Point latLng : throughPoints) {
                if (latLng == null) {
                    continue;
                }
                points.add(latLng.toLatlonPoint());
            }
        }
        route.setPoints(points);
        route.setMode(mode);
        return route;
    }
}
