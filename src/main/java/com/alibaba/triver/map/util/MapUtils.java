/*
 * Converts a mini-app Route into an AmapRoute. It copies the city, width, mode and destination
 * city, turns the start and end points into LatLng, and parses the color string with
 * MiniAppMapColorParser. The search type goes through AmapRoute.Type.fromString.
 */
package com.alibaba.triver.map.util;

import com.alibaba.triver.map.model.AmapRoute;
import com.alibaba.triver.map.wrap.MiniAppMapColorParser;
import com.alibaba.triver.map.wrap.model.Point;
import com.alibaba.triver.map.wrap.model.Route;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    public static AmapRoute toAmapRoute(Route route) {
        AmapRoute amapRoute = new AmapRoute();
        amapRoute.setCity(route.getCity());

        Point departure = route.getRouteStart();
        // A missing start or end point is left unset on the result instead of failing.
        if (departure != null) {
            amapRoute.setStart(new LatLng(departure.getLatitude(), departure.getLongitude()));
        }
        Point destination = route.getRouteEnd();
        if (destination != null) {
            amapRoute.setEnd(new LatLng(destination.getLatitude(), destination.getLongitude()));
        }
        amapRoute.setWidth(route.getRouteWidth());
        amapRoute.setColor(MiniAppMapColorParser.parse(route.getRouteColor()));
        amapRoute.setType(AmapRoute.Type.fromString(route.getSearchType()));
        List<LatLonPoint> points = new ArrayList<>();
        // Through points become LatLonPoint values. A null list yields an empty list and null
        // entries are skipped, so three points with one null give two.
        if (route.getThroughPoints() != null) {
            for (Point point : route.getThroughPoints()) {
                if (point != null) {
                    points.add(new LatLonPoint(point.getLatitude(), point.getLongitude()));
                }
            }
        }
        amapRoute.setThroughPoints(points);
        amapRoute.setMode(route.getMode());
        amapRoute.setDestinationCity(route.getDestinationCity());
        return amapRoute;
    }
}
