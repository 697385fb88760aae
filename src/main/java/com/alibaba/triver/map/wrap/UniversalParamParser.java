/*
 * Turns the string-keyed parameters of a map component, and raw JSON strings, into model objects
 * and plain values. Each Map-based getter reads one key and passes it to a String-based overload,
 * so the same parsing serves both attribute maps and direct JSON payloads. The scalar getters
 * absorb bad input and fall back to fixed defaults, and getPoints returns an empty list when
 * parsing throws. The other list and object parsers let fastjson errors reach the caller. The
 * class keeps no state.
 */
package com.alibaba.triver.map.wrap;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.map.wrap.model.Circle;
import com.alibaba.triver.map.wrap.model.Control;
import com.alibaba.triver.map.wrap.model.LatLng;
import com.alibaba.triver.map.wrap.model.MapData;
import com.alibaba.triver.map.wrap.model.Marker;
import com.alibaba.triver.map.wrap.model.MarkerTranslation;
import com.alibaba.triver.map.wrap.model.Point;
import com.alibaba.triver.map.wrap.model.Polygon;
import com.alibaba.triver.map.wrap.model.Polyline;
import com.alibaba.triver.map.wrap.model.Route;
import com.alibaba.triver.map.wrap.model.TileOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniversalParamParser {

    public static final String SEARCH_TYPE = "searchType";
    public static final String THROUGH_POINTS = "throughPoints";
    static final String BRIDGE_ID = "bridgeId";
    static final String ON_MARKER_TAP = "onMarkerTap";
    static final String ON_CALLOUT_TAP = "onCalloutTap";
    static final String ON_CONTROL_TAP = "onControlTap";
    static final String ON_TAP = "onTap";
    static final String ON_REGION_CHANGE = "onRegionChange";
    static final String EVENT_TYPE = "eventType";
    static final String CENTER_POSITION = "centerPosition";
    static final String TRANSLATE_MARKER_END = "translateMarkerEnd";
    public static final String TRANSLATE_MARKER = "translateMarker";
    private static final String LONGITUTDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String SCALE = "scale";
    private static final String SHOW_LOCATION = "show-location";
    private static final String SHOW_MAP_TEXT = "show-map-text";
    public static final String ROUTE_MODE = "route-mode";
    private static final String ROUTE_CITY = "route-city";
    private static final String ROUTE_START = "route-start";
    private static final String ROUTE_END = "route-end";
    private static final String ROUTE_WIDTH = "route-width";
    private static final String ROUTE_COLOR = "route-color";
    private static final String INCLUDE_PADDING = "include-padding";
    private static final String INCLUDE_POINTS = "include-points";
    /**
     * Alternate spelling of the include-points key, read only when the hyphenated key is missing
     * or empty.
     */
    private static final String INCLUDE_POINTS2 = "includePoints";
    private static final String TILE_OVERLAY = "tile-overlay";
    private static final String CONTROLS = "controls";
    private static final String CIRCLES = "circles";
    private static final String POLYGONS = "polygon";
    private static final String POLYLINES = "polyline";
    private static final String MARKERS = "markers";
    private static final String ZOOM_BUTTON_ENABLE = "zoom_button_enable";

    static String getBridgeId(Map<String, String> params) {
        return params.get(BRIDGE_ID);
    }

    static List<Circle> getCircleList(Map<String, String> params) {
        String circlesStr = params.get(CIRCLES);
        return getCircleList(circlesStr);
    }

    static List<Control> getControlList(Map<String, String> params) {
        String controlsStr = params.get(CONTROLS);
        return getControlList(controlsStr);
    }

    static List<Point> getIncludePoints(Map<String, String> params) {
        String includePointsStr = params.get(INCLUDE_POINTS);
        // An empty value counts as missing here. So a map that holds "" under "include-points" and
        // a JSON array under "includePoints" still yields the array's points.
        if (includePointsStr == null || includePointsStr.isEmpty()) {
            includePointsStr = params.get(INCLUDE_POINTS2);
        }
        return getPoints(includePointsStr);
    }

    /**
     * Both coordinates start at 0 and are parsed in order inside one try, so a failure keeps
     * whatever was parsed before it. Latitude "30.5" with no longitude gives (30.5, 0), while a
     * bad latitude leaves both at 0 because longitude is never reached. A missing key fails the
     * same way, since parseDouble throws on null.
     */
    public static LatLng getLatLng(Map<String, String> params) {
        String latitudeStr = params.get(LATITUDE);
        String longitutdeStr = params.get(LONGITUTDE);

        double latitude = 0;
        double longitude = 0;

        try {
            latitude = Double.parseDouble(latitudeStr);
            longitude = Double.parseDouble(longitutdeStr);
        } catch (Exception e) {
            RVLogger.w(android.util.Log.getStackTraceString(e));
        }

        LatLng latLng = new LatLng(latitude, longitude);
        return latLng;
    }

    static List<Marker> getMarkerList(Map<String, String> params) {
        String markersStr = params.get(MARKERS);
        return getMarkerList(markersStr);
    }

    /**
     * Maps JSON keys onto MarkerTranslation through its JSONField names. Malformed JSON is not
     * caught here.
     */
    public static MarkerTranslation getMarkerTranslation(String data) {
        MarkerTranslation markerTranslation = JSON.parseObject(data, MarkerTranslation.class);
        return markerTranslation;
    }

    /**
     * Copies only the two coordinates of the MapData into a new Point, latitude to latitude and
     * longitude to longitude.
     */
    static Point getPoint(MapData mapData) {
        Point point = new Point();
        point.setLongitude(mapData.longitude);
        point.setLatitude(mapData.latitude);
        return point;
    }

    /**
     * The only list parser here that catches errors. Malformed JSON is logged and replaced by an
     * empty mutable list, so when parsing throws, getIncludePoints gives its caller an empty list
     * rather than an exception.
     */
    public static List<Point> getPoints(String data) {
        try {
            return JSON.parseArray(data, Point.class);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            return new ArrayList<>();
        }
    }

    static List<Polygon> getPolygonList(Map<String, String> params) {
        String polygonsStr = params.get(POLYGONS);
        return getPolygonList(polygonsStr);
    }

    static List<Polyline> getPolylineList(Map<String, String> params) {
        String polylinesStr = params.get(POLYLINES);
        return getPolylineList(polylinesStr);
    }

    /**
     * Binds the JSON object onto Route using the JSONField names. Keys such as "startLat" or
     * "throughPoints" fill the matching fields, and absent keys keep their Java defaults.
     */
    public static Route getRoute(JSONObject params) {
        Route route = params.toJavaObject(Route.class);
        return route;
    }

    /**
     * Defaults to false when the key is absent or empty. Otherwise parseBoolean returns true only
     * for "true" in any letter case, so "yes" or "1" also give false.
     */
    static boolean getShowLocation(Map<String, String> params) {
        String showLocationStr = params.get(SHOW_LOCATION);
        if (!TextUtils.isEmpty(showLocationStr)) {
            try {
                return Boolean.parseBoolean(showLocationStr);
            } catch (Throwable t) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unlike show-location, this defaults to true when the key is absent or empty. Yet any present
     * value other than a case-insensitive "true" turns map text off, so "1" gives false.
     */
    static boolean getShowMapText(Map<String, String> params) {
        String showMapTextStr = params.get(SHOW_MAP_TEXT);
        try {
            if (!TextUtils.isEmpty(showMapTextStr)) {
                return Boolean.parseBoolean(showMapTextStr);
            } else {
                return true;
            }
        } catch (Throwable t) {
            return true;
        }
    }

    public static TileOverlay getTileOverlay(Map<String, String> params) {
        String tileOverlayStr = params.get(TILE_OVERLAY);
        return getTileOverlay(tileOverlayStr);
    }

    public static float getZoom(Map<String, String> params) {
        String mapZoomStr = params.get(SCALE);
        return getZoom(mapZoomStr);
    }

    /**
     * Only a null value is handled before parsing. An empty string reaches parseBoolean and yields
     * false, the same as an absent key.
     */
    public static boolean isZoomButtonEnable(Map<String, String> params) {
        String btnZoomEnable = params.get(ZOOM_BUTTON_ENABLE);
        try {
            if (btnZoomEnable != null) {
                return Boolean.parseBoolean(btnZoomEnable);
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * This and the parsers below call fastjson without a try, so a malformed array or object
     * throws to the caller instead of falling back the way getPoints does.
     */
    public static List<Circle> getCircleList(String data) {
        List<Circle> circles = JSON.parseArray(data, Circle.class);
        return circles;
    }

    public static List<Control> getControlList(String data) {
        List<Control> controls = JSON.parseArray(data, Control.class);
        return controls;
    }

    public static List<Marker> getMarkerList(String data) {
        List<Marker> markers = JSON.parseArray(data, Marker.class);
        return markers;
    }

    static List<Polygon> getPolygonList(String data) {
        List<Polygon> polygons = JSON.parseArray(data, Polygon.class);
        return polygons;
    }

    public static List<Polyline> getPolylineList(String data) {
        List<Polyline> polylines = JSON.parseArray(data, Polyline.class);
        return polylines;
    }

    public static TileOverlay getTileOverlay(String data) {
        TileOverlay tileOverlay = JSON.parseObject(data, TileOverlay.class);
        return tileOverlay;
    }

    /**
     * The zoom level starts at 16 and is replaced only when the whole string parses as a float.
     * "18.5" gives 18.5, while null or "large" is logged and leaves 16.
     */
    public static float getZoom(String data) {
        float zoom = 16;
        try {
            zoom = Float.parseFloat(data);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        return zoom;
    }


}
