/*
 * Converts the string-valued attributes of a map component, keyed by hyphenated names such as
 * "include-points" or "route-color", into AMap LatLng values, model objects and primitives. Each
 * package-private overload that takes the attribute map looks up one key and hands the raw string
 * to a String overload, which parses JSON through fastjson or a number through the JDK. The
 * number, boolean and color readers catch failures and return fixed defaults. getPoints returns
 * the points it built before any failure. The JSON list and object readers let parse errors reach
 * the caller.
 */
package com.taobao.windmill.api.basic.map;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.taobao.windmill.api.basic.map.model.Circle;
import com.taobao.windmill.api.basic.map.model.Control;
import com.taobao.windmill.api.basic.map.model.Marker;
import com.taobao.windmill.api.basic.map.model.Point;
import com.taobao.windmill.api.basic.map.model.Polygon;
import com.taobao.windmill.api.basic.map.model.Polyline;
import com.taobao.windmill.api.basic.map.model.Route;
import com.taobao.windmill.api.basic.map.model.TileOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TBMiniAppMapParamParser {

    private static final String CONTROLS = "controls";
    private static final String INCLUDE_POINTS = "include-points";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUTDE = "longitude";
    private static final String SCALE = "scale";
    private static final String SHOW_LOCATION = "show-location";
    private static final String SHOW_MAP_TEXT = "show-map-text";
    private static final String TILE_OVERLAY = "tile-overlay";
    /**
     * The polygon and polyline keys are singular, unlike "markers" and "circles", so callers must
     * send exactly these names.
     */
    private static final String POLYGONS = "polygon";
    private static final String MARKERS = "markers";
    private static final String CIRCLES = "circles";
    private static final String POLYLINES = "polyline";
    private static final String ROUTE_START = "route-start";
    private static final String ROUTE_END = "route-end";
    private static final String ROUTE_COLOR = "route-color";
    private static final String ROUTE_WIDTH = "route-width";

    /**
     * Package-visible names for event types, the event-type field and the bridge id; this class
     * reads only BRIDGE_ID.
     */
    static final String ON_CONTROL_TAP = "onControlTap";
    static final String ON_CALLOUT_TAP = "onCalloutTap";
    static final String ON_MARKER_TAP = "onMarkerTap";
    static final String ON_TAP = "onTap";
    static final String BRIDGE_ID = "bridgeId";
    static final String EVENT_TYPE = "eventType";
    static final String ON_REGION_CHANGE = "onRegionChange";


    static List<LatLng> getIncludePoints(Map<String, String> params) {
        String includePoints = params.get(INCLUDE_POINTS);
        return getPoints(includePoints);
    }

    /**
     * Both values are parsed inside one try. A missing or non-numeric latitude leaves (0, 0). A
     * good latitude with a bad longitude keeps the latitude: "30.2" and "abc" give (30.2, 0). A
     * missing key makes Double.parseDouble throw NullPointerException, which the catch also
     * absorbs.
     */
    static LatLng getLatLng(Map<String, String> params) {
        String latitudeValue = params.get(LATITUDE);
        String longitudeValue = params.get(LONGITUTDE);
        double latitude = 0;
        double longitude = 0;
        try {
            latitude = Double.parseDouble(latitudeValue);
            longitude = Double.parseDouble(longitudeValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LatLng latLngData = new LatLng(latitude, longitude);
        return latLngData;
    }

    static String getBridgeId(Map<String, String> params) {
        String bridgeId = params.get(BRIDGE_ID);
        return bridgeId;
    }

    static List<Control> getControlList(Map<String, String> params) {
        String controls = params.get(CONTROLS);
        return getControlList(controls);
    }

    static float getZoom(Map<String, String> params) {
        String scale = params.get(SCALE);
        return getZoom(scale);
    }

    /**
     * Null or empty gives false. Otherwise only "true", in any letter case, gives true, because
     * Boolean.parseBoolean returns false for every other text.
     */
    static boolean getShowLocation(Map<String, String> params) {
        String showLocation = params.get(SHOW_LOCATION);
        try {
            if (TextUtils.isEmpty(showLocation)) {
                return false;
            }
            return Boolean.parseBoolean(showLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An absent key reads as false, because Boolean.parseBoolean(null) returns false rather than
     * throwing.
     */
    static boolean getShowMapText(Map<String, String> params) {
        String showMapText = params.get(SHOW_MAP_TEXT);
        try {
            return Boolean.parseBoolean(showMapText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public static TileOverlay getTileOverlay(Map<String, String> params) {
        String tileOverlay = params.get(TILE_OVERLAY);
        return getTileOverlay(tileOverlay);
    }

    /**
     * Each JSON element becomes a Point and then a LatLng, in order. Any exception, including one
     * from iterating a null parse result, stops the loop and returns the points converted so far.
     * The caller therefore gets a non-null list, possibly empty.
     */
    public static List<LatLng> getPoints(String value) {
        List<LatLng> latLngs = new ArrayList<>();
        try {
            List<Point> points = JSON.parseArray(value, Point.class);
            for (Point point : points) {
                LatLng latLng = point.toLatLng();
                latLngs.add(latLng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLngs;
    }

    /**
     * Parse errors from fastjson propagate, and nothing here substitutes an empty list.
     */
    public static List<Control> getControlList(String value) {
        List<Control> controlList = JSON.parseArray(value, Control.class);
        return controlList;
    }

    /**
     * 16.0 is kept when "scale" is missing or not a float. For example, "12.5" gives 12.5, while
     * "" or null gives 16.0.
     */
    public static float getZoom(String scale) {
        float zoom = 16.0f;
        try {
            zoom = Float.parseFloat(scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zoom;
    }

    public static TileOverlay getTileOverlay(String tileOverlay) {
        return JSON.parseObject(tileOverlay, TileOverlay.class);
    }

    public static List<Marker> getMarkerList(String markers) {
        List<Marker> mapMarkers = JSON.parseArray(markers, Marker.class);
        return mapMarkers;
    }

    /**
     * Maps one JSON object onto Route through its routeStart, routeEnd, routeColor and routeWidth
     * properties.
     */
    public static Route getRoute(String routeStartAndEnd) {
        return JSON.parseObject(routeStartAndEnd, Route.class);
    }

    public static List<Polyline> getPolylineList(String polyline) {
        List<Polyline> polylines = JSON.parseArray(polyline, Polyline.class);
        return polylines;
    }

    public static List<Circle> getCircleList(String circles) {
        List<Circle> mapCircles = JSON.parseArray(circles, Circle.class);
        return mapCircles;
    }

    static List<Marker> getMarkerList(Map<String, String> params) {
        String markers = params.get(MARKERS);
        return getMarkerList(markers);
    }

    static List<Circle> getCircleList(Map<String, String> params) {
        String circles = params.get(CIRCLES);
        return getCircleList(circles);
    }

    /**
     * Private; callers reach it only through the map overload keyed by "polygon".
     */
    private static List<Polygon> getPolygonList(String polygon) {
        List<Polygon> polygons = JSON.parseArray(polygon, Polygon.class);
        return polygons;
    }

    static List<Polygon> getPolygonList(Map<String, String> params) {
        String polygon = params.get(POLYGONS);
        return getPolygonList(polygon);
    }

    static List<Polyline> getPolylineList(Map<String, String> params) {
        String polyLines = params.get(POLYLINES);
        return getPolylineList(polyLines);
    }

    /**
     * The "route-end" JSON object is read as a Point. A null parse result yields null instead of a
     * LatLng, so callers must handle null.
     */
    static LatLng getRouteEnd(Map<String, String> params) {
        String routeStartAndEnd = params.get(ROUTE_END);
        Point point = JSON.parseObject(routeStartAndEnd, Point.class);
        if (point != null) {
            return point.toLatLng();
        }
        return null;
    }

    /**
     * Same contract as getRouteEnd, but for the "route-start" key.
     */
    static LatLng getRouteStart(Map<String, String> params) {
        String routeStartAndEnd = params.get(ROUTE_START);
        Point point = JSON.parseObject(routeStartAndEnd, Point.class);
        if (point != null) {
            return point.toLatLng();
        }
        return null;
    }

    /**
     * Missing or malformed colors come back as opaque white: "FF0000" gives red, and "red" gives
     * white because it is not hex.
     */
    static int getRouteColor(Map<String, String> params) {
        String routeColor = params.get(ROUTE_COLOR);
        return TBMiniAppMapColorParser.parse(routeColor);
    }

    /**
     * Width stays 0 when "route-width" is missing or not numeric.
     */
    static double getRouteWidth(Map<String, String> params) {
        String value = params.get(ROUTE_WIDTH);
        double width = 0;
        try {
            width = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }
}
