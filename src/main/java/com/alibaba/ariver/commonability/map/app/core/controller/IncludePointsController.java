/*
 * Moves or animates the map camera so that a list of points fits on screen. A single point only
 * recentres the map. Several points are collected into lat/lng bounds, and the method then uses
 * one of two approaches. If the command asks to keep rotation or tilt, it builds a full camera
 * position from the map's zoom-to-span result and carries over the current bearing and tilt.
 * Otherwise it fits the bounds with dp padding converted to pixels. After the camera step,
 * renderController is notified.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.util.Pair;

import com.alibaba.ariver.commonability.map.app.data.IncludePadding;
import com.alibaba.ariver.commonability.map.app.data.IncludePointsCMD;
import com.alibaba.ariver.commonability.map.app.data.MapCommand;
import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;

public class IncludePointsController extends H5MapController {

    public IncludePointsController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void setIncludePoints(List<Point> points, IncludePadding padding, boolean animated, MapCommand command) {
        // A null or empty list, or a missing map below, returns before the render controller is
        // notified.
        if (null == points || points.size() == 0) {
            return;
        }
        RVAMap map = mMapContainer.getMap();
        if (null == map) {
            return;
        }

        RVCameraUpdate cameraUpdate = null;

        // With one point, the command's padding, animate, keepRotate and keepSkew are all ignored;
        // only the animated argument decides between animate and move.
        if (points.size() == 1) {
            cameraUpdate = RVCameraUpdateFactory.changeLatLng(points.get(0).getLatLng(map));
        } else {
            boolean keepRotate = false;
            boolean keepSkew = false;
            // When includePoints is present, its animate value always replaces the animated
            // argument, but its padding replaces the argument only when it is non-null.
            if (command != null && command.includePoints != null) {
                IncludePointsCMD includePointsCMD = command.includePoints;
                keepRotate = includePointsCMD.keepRotate;
                keepSkew = includePointsCMD.keepSkew;
                animated = includePointsCMD.animate;
                if (includePointsCMD.padding != null) {
                    padding = includePointsCMD.padding;
                }
            }

            RVLatLngBounds.Builder builder = new RVLatLngBounds.Builder(map);
            for (Point point : points) {
                RVLatLng latLng = point.getLatLng(map);
                builder.include(latLng);
            }
            RVLatLngBounds bounds = builder.build();

            // Without padding, 48 dp is used on every side in both branches below.
            if (padding == null) {
                if (keepRotate || keepSkew) {
                    int paddingDp48 = (int) mMapContainer.metricsController.convertDp(48.0);
                    Pair<Float, RVLatLng> zoomAndCenter = map.calculateZoomToSpanLevel(
                            paddingDp48, paddingDp48, paddingDp48, paddingDp48,
                            bounds.southwest(), bounds.northeast());

                    // If the span calculation or the current camera position is null, cameraUpdate
                    // stays null and the plain bounds fit below is used, which drops the kept
                    // rotation and tilt.
                    if (zoomAndCenter != null) {
                        RVCameraPosition currentPosition = map.getCameraPosition();
                        float tilt, rotate;
                        if (currentPosition != null) {
                            // Example: with keepRotate true and keepSkew false, current bearing 30
                            // and tilt 20, the new position uses bearing 30 and tilt 0.
                            tilt = keepSkew ? currentPosition.tilt : 0;
                            rotate = keepRotate ? currentPosition.bearing : 0;
                            cameraUpdate = RVCameraUpdateFactory.newCameraPosition(
                                    new RVCameraPosition(zoomAndCenter.second, zoomAndCenter.first, tilt, rotate));
                        }
                    }
                }
                if (cameraUpdate == null) {
                    cameraUpdate = RVCameraUpdateFactory.newLatLngBounds(bounds, (int) (mMapContainer.metricsController.convertDp(48.0)));
                }
            } else {
                // The padding is converted per side and passed in left, right, top, bottom order,
                // the same order newLatLngBoundsRect receives below.
                if (keepRotate || keepSkew) {
                    Pair<Float, RVLatLng> zoomAndCenter = map.calculateZoomToSpanLevel(
                            (int) mMapContainer.metricsController.convertDp(padding.left),
                            (int) mMapContainer.metricsController.convertDp(padding.right),
                            (int) mMapContainer.metricsController.convertDp(padding.top),
                            (int) mMapContainer.metricsController.convertDp(padding.bottom),
                            bounds.southwest(), bounds.northeast());

                    if (zoomAndCenter != null) {
                        RVCameraPosition currentPosition = map.getCameraPosition();
                        float tilt, rotate;
                        if (currentPosition != null) {
                            tilt = keepSkew ? currentPosition.tilt : 0;
                            rotate = keepRotate ? currentPosition.bearing : 0;
                            cameraUpdate = RVCameraUpdateFactory.newCameraPosition(
                                    new RVCameraPosition(zoomAndCenter.second, zoomAndCenter.first, tilt, rotate));
                        }
                    }
                }
                if (cameraUpdate == null) {
                    cameraUpdate = RVCameraUpdateFactory.newLatLngBoundsRect(bounds,
                            (int) (mMapContainer.metricsController.convertDp(padding.left)),
                            (int) (mMapContainer.metricsController.convertDp(padding.right)),
                            (int) (mMapContainer.metricsController.convertDp(padding.top)),
                            (int) (mMapContainer.metricsController.convertDp(padding.bottom)));
                }
            }
        }

        // Every assignment in the multi-point path is a factory result, so the error log here is
        // reached only if a factory call returned null.
        if (null != cameraUpdate) {
            if (animated) {
                map.animateCamera(cameraUpdate);
            } else {
                map.moveCamera(cameraUpdate);
            }
        } else {
            RVLogger.e("RVEmbedMapView", "no camera update for include points");
        }

        // Runs whether or not a camera update was applied, as long as the points and the map were
        // present.
        mMapContainer.renderController.onIncludePointsChange();
        RVLogger.d("RVEmbedMapView", "setIncludePoints");
    }
}
