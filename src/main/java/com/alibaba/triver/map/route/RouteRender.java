/*
 * Draws a searched route onto a TextureMapView. For walk, drive and ride paths it joins the
 * origin, each step's polyline points in order, and the destination into one list, then adds that
 * list as a single polyline with the given width and color. Bus paths are handed to
 * BusRouteOverlay, and nothing else is drawn for them. Any other Path type produces a straight
 * segment from the origin to the destination.
 */
package com.alibaba.triver.map.route;

import com.alibaba.triver.map.wrap.utils.UIUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class RouteRender {

    /**
     * Holds only static helpers, and the private constructor prevents instances.
     */
    private RouteRender() {
    }

    /**
     * Converts service-side LatLonPoint values to map-side LatLng values and keeps their order.
     */
    private static List<LatLng> getLatLngList(List<LatLonPoint> points) {
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            latLngs.add(latlon2latlng(point));
        }
        return latLngs;
    }

    private static LatLng latlon2latlng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static void render(TextureMapView mapView, Path routePath, LatLng origin, LatLng destination, float lineWidth, int strokeColor) {
        List<LatLng> latLngs = new ArrayList<>();
        // The origin goes first so that the line starts at the given origin and not only where the
        // first step begins.
        latLngs.add(origin);
        if (routePath instanceof WalkPath) {
            WalkPath walkPath = (WalkPath) routePath;
            List<WalkStep> walkSteps = walkPath.getSteps();
            for (WalkStep walkStep : walkSteps) {
                latLngs.addAll(getLatLngList(walkStep.getPolyline()));
            }
        }else if(routePath instanceof DrivePath){
            DrivePath drivePath = (DrivePath) routePath;
            List<DriveStep> driveSteps = drivePath.getSteps();
            for (DriveStep driveStep : driveSteps) {
                latLngs.addAll(getLatLngList(driveStep.getPolyline()));
            }
        }else if(routePath instanceof RidePath){
            RidePath ridePath = (RidePath) routePath;
            List<RideStep> rideSteps = ridePath.getSteps();
            for (RideStep rideStep : rideSteps) {
                latLngs.addAll(getLatLngList(rideStep.getPolyline()));
            }
        }else if(routePath instanceof BusPath){
            // A bus path is drawn only by its overlay, so no polyline from origin to destination
            // is drawn on top of it.
            BusPath busPath = (BusPath) routePath;
            // 公交路线由 BusRouteOverlay 绘制
            BusRouteOverlay busRouteOverlay = new BusRouteOverlay(mapView.getContext(),mapView.getMap(),busPath,
                    new LatLonPoint(origin.latitude,origin.longitude),new LatLonPoint(destination.latitude,destination.longitude));
            busRouteOverlay.addToMap();
            return;
        }
        // For a Path of an unmatched type the list holds only the origin and the destination at
        // this point, so one straight segment is drawn.
        latLngs.add(destination);
        renderInternal(mapView, latLngs, lineWidth, strokeColor);
    }

    private static void renderInternal(TextureMapView mapView, List<LatLng> latLngs, float lineWidth, int strokeColor) {
        // A missing view or map ends rendering without drawing anything.
        if (latLngs.isEmpty() || mapView == null) {
            return;
        }
        AMap map = mapView.getMap();
        if (map == null) {
            return;
        }
        // lineWidth is converted through UIUtils.dp2px before it is used as the polyline width.
        PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngs).width(UIUtils.dp2px(mapView.getContext(), lineWidth)).color(strokeColor);
        map.a(polylineOptions);
    }
}
