/*
 * Holds a route request: start and end coordinates, cities, travel mode, search type, optional
 * through points, and how the drawn line and icon look. UniversalParamParser.getRoute builds it
 * from a JSON object, binding each field by the JSONField name on the field and its accessors, so
 * a key missing from the JSON leaves 0, 0.0 or null. Start and end are stored as separate latitude
 * and longitude numbers and turned into Point objects only when asked for.
 */
package com.alibaba.triver.map.wrap.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Route implements Serializable {

    @JSONField(name = "city")
    private String city;

    @JSONField(name = "destinationCity")
    private String destinationCity;

    @JSONField(name = "endLat")
    private double endLat;

    @JSONField(name = "endLng")
    private double endLng;

    @JSONField(name = "iconPath")
    private String iconPath;

    @JSONField(name = "iconWidth")
    private int iconWidth;

    /**
     * Kept as a bare int; this class attaches no meaning to its values.
     */
    @JSONField(name = "mode")
    private int mode;

    @JSONField(name = "routeColor")
    private String routeColor;

    @JSONField(name = "routeWidth")
    private float routeWidth;

    /**
     * Same key as UniversalParamParser.SEARCH_TYPE, so the constant and this field name one JSON
     * property.
     */
    @JSONField(name = "searchType")
    private String searchType;

    @JSONField(name = "startLat")
    private double startLat;

    @JSONField(name = "startLng")
    private double startLng;

    /**
     * Same key as UniversalParamParser.THROUGH_POINTS. It stays null when the JSON omits it, so
     * callers cannot count on an empty list.
     */
    @JSONField(name = "throughPoints")
    private List<Point> throughPoints;

    /**
     * The JSON key keeps the lower-case z while the accessors are named getZIndex and setZIndex;
     * the annotations tie all three to "zIndex".
     */
    @JSONField(name = "zIndex")
    private int zIndex;

    @JSONField(name = "city")
    public String getCity() {
        return city;
    }

    @JSONField(name = "destinationCity")
    public String getDestinationCity() {
        return destinationCity;
    }

    @JSONField(name = "endLat")
    public double getEndLat() {
        return endLat;
    }

    @JSONField(name = "endLng")
    public double getEndLng() {
        return endLng;
    }

    @JSONField(name = "iconPath")
    public String getIconPath() {
        return iconPath;
    }

    @JSONField(name = "iconWidth")
    public int getIconWidth() {
        return iconWidth;
    }

    @JSONField(name = "mode")
    public int getMode() {
        return mode;
    }

    @JSONField(name = "routeColor")
    public String getRouteColor() {
        return routeColor;
    }

    /**
     * Builds a new Point from endLat and endLng on every call, so editing the returned Point never
     * changes this Route. With endLat 31.2 and endLng 121.5, the Point holds latitude 31.2 and
     * longitude 121.5.
     */
    public Point getRouteEnd() {
        Point point = new Point();
        point.setLatitude(endLat);
        point.setLongitude(endLng);
        return point;
    }

    /**
     * Works like getRouteEnd for the start pair; unset coordinates yield a Point at 0, 0.
     */
    public Point getRouteStart() {
        Point point = new Point();
        point.setLatitude(startLat);
        point.setLongitude(startLng);
        return point;
    }

    @JSONField(name = "routeWidth")
    public float getRouteWidth() {
        return routeWidth;
    }

    @JSONField(name = "searchType")
    public String getSearchType() {
        return searchType;
    }

    @JSONField(name = "startLat")
    public double getStartLat() {
        return startLat;
    }

    @JSONField(name = "startLng")
    public double getStartLng() {
        return startLng;
    }

    @JSONField(name = "throughPoints")
    public List<Point> getThroughPoints() {
        return throughPoints;
    }

    @JSONField(name = "zIndex")
    public int getZIndex() {
        return zIndex;
    }

    @JSONField(name = "city")
    public void setCity(String city) {
        this.city = city;
    }

    @JSONField(name = "endLat")
    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }


    @JSONField(name = "endLng")
    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    @JSONField(name = "iconPath")
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @JSONField(name = "iconWidth")
    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    @JSONField(name = "mode")
    public void setMode(int mode) {
        this.mode = mode;
    }

    @JSONField(name = "routeColor")
    public void setRouteColor(String routeColor) {
        this.routeColor = routeColor;
    }

    @JSONField(name = "routeWidth")
    public void setRouteWidth(float routeWidth) {
        this.routeWidth = routeWidth;
    }

    @JSONField(name = "searchType")
    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @JSONField(name = "startLat")
    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    @JSONField(name = "startLng")
    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    @JSONField(name = "throughPoints")
    public void setThroughPoints(List<Point> throughPoints) {
        this.throughPoints = throughPoints;
    }

    @JSONField(name = "zIndex")
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

}
