/*
 * Measures the length along a polyline sent from the page and finds where given target distances
 * fall on it, answering through the bridge callback. The request JSON becomes a CalculateDistance
 * object, and its points come either from a WKT line string or from a point list. The method then
 * walks the segments in order and keeps a running total. Each target is placed on the first
 * segment whose running total passes it. Targets the line never reaches are pinned to its last
 * point. For each placed target it can also build the partial polyline up to that spot, as WKT or
 * as objects.
 */
package com.alibaba.ariver.commonability.map.app.api;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.core.H5WktPointBuilder;
import com.alibaba.ariver.commonability.map.app.data.CalculateDistance;
import com.alibaba.ariver.commonability.map.app.data.ExportPoint;
import com.alibaba.ariver.commonability.map.app.data.ExportPolyline;
import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.ComparableIndex;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.app.utils.WKT;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CalculateDistanceAPI extends H5MapAPI {
    private static final int DATA_TYPE_OBJECT = 0;

    private static final int DATA_TYPE_WKT = 1;

    @Override
    public void call(final H5MapContainer mapContainer, JSONObject data, final H5JsCallback callback) {
        // Work runs off the main thread unless the caller passes async=false, in which case it
        // runs on the calling thread before call returns.
        boolean async = JSONUtils.getBoolean(data, "async", true);
        final JSONObject finalData = data;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                CalculateDistance dataObject;
                int pointSize = 0;
                try {
                    RVLogger.d("RVEmbedMapView", "calculateDistance begin");

                    dataObject = JSON.toJavaObject(finalData, CalculateDistance.class);

                    List<Point> appPoints;
                    // WKT input is used when requestType asks for it or when any wktPoints string
                    // is present, so a non-empty wktPoints wins even if requestType is 0.
                    if (dataObject.requestType == DATA_TYPE_WKT || !TextUtils.isEmpty(dataObject.wktPoints)) {
                        // parse wkt to points.
                        appPoints = WKT.fromLineString(dataObject.wktPoints, H5WktPointBuilder.INSTANCE);
                    } else {
                        appPoints = dataObject.points;
                    }

                    JSONObject jsonResult = new JSONObject();
                    if (mapContainer.debuggable) {
                        jsonResult.put("mapApiStart", System.currentTimeMillis());
                    }
                    jsonResult.put("success", true);

                    if (appPoints != null) {
                        pointSize = appPoints.size();
                    }

                    // With no points there is nothing to measure, so the reply carries only
                    // success (plus distance 0 when asked) and no targetPoints, even if targets
                    // were requested.
                    if (pointSize == 0) {
                        if (dataObject.exportTotalDistance) {
                            jsonResult.put("distance", 0);
                        }

                        callback.sendBridgeResult(jsonResult);
                        RVLogger.d("RVEmbedMapView", "calculateDistance end");
                        return;
                    }

                    List<ExportPoint> targetPoints = new ArrayList<ExportPoint>();
                    List<ExportPolyline> targetPolylines = new ArrayList<ExportPolyline>();

                    List<ComparableIndex<Double>> distances;
                    if (dataObject.targetDistances != null) {
                        // Each entry keeps its value and an index; the index is copied into the
                        // output so the caller can match results to its own targets. Placing
                        // consumes this list strictly in order, starting at position
                        // targetPoints.size().
                        distances = ComparableIndex.sort(dataObject.targetDistances);
                    } else {
                        distances = new ArrayList<ComparableIndex<Double>>();
                    }

                    RVMapSDKContext context = new RVMapSDKContext(RVMapSDKUtils.getCurrentSDK());

                    double totalDistance = 0;

                    // Walks segment i from point i to point i+1, stopping before the last point.
                    // With a single point no segment runs. When the total distance is not wanted,
                    // the walk stops early once every target is placed, so totalDistance may then
                    // be partial; it is only reported when exportTotalDistance is set.
                    for (int i = 0; (i < pointSize) && (dataObject.exportTotalDistance || targetPoints.size() < distances.size())
                            && i != pointSize - 1; i++) {
                        Point current = appPoints.get(i);
                        Point next = appPoints.get(i + 1);

                        // Running total of segment lengths up to and including segment i.
                        totalDistance += RVAMapUtils.calculateLineDistance(current.getLatLng(context), next.getLatLng(context));

                        // Tries every target not yet placed against the new running total; a
                        // target is placed on this segment only once the total passes it.
                        for (int j = targetPoints.size(), size = distances.size(); j < size; j++) {
                            ComparableIndex<Double> item = distances.get(j);
                            double targetDistance = item.value;

                            // Strict comparison: a target exactly equal to the running total waits
                            // for a later segment or the pin-to-end pass. Example: segments of 100
                            // m and 50 m with target 120: after segment 0 the total is 100, which
                            // does not pass; after segment 1 it is 150, so the target lands on
                            // segment 1.
                            if (targetDistance < totalDistance) {
                                // The third argument is how far the running total overshoots the
                                // target, 150 - 120 = 30 in the example above.
                                RVLatLng latLng = H5MapUtils.getPointOnLine(current.getLatLng(context),
                                        next.getLatLng(context), totalDistance - targetDistance);

                                ExportPoint appPoint = new ExportPoint();
                                appPoint.targetDistance = targetDistance;
                                appPoint.index = item.index;
                                appPoint.targetLineIndex = i;
                                appPoint.latitude = latLng.getLatitude();
                                appPoint.longitude = latLng.getLongitude();

                                targetPoints.add(appPoint);

                                if (dataObject.exportPolylines) {
                                    // The partial polyline holds every point from 0 through the
                                    // start of the target's segment, followed by the target point
                                    // itself.
                                    List<Point> polylinePoints = new ArrayList<Point>(appPoints.subList(0, appPoint.targetLineIndex + 1));
                                    polylinePoints.add(new Point(appPoint.latitude, appPoint.longitude));

                                    ExportPolyline appPolyline = new ExportPolyline();
                                    appPolyline.index = item.index;
                                    appPolyline.targetDistance = targetDistance;
                                    // WKT output is chosen by responseType, or when the input came
                                    // as wktPoints; any other responseType falls back to point
                                    // objects.
                                    if (dataObject.responseType == DATA_TYPE_WKT ||
                                            !TextUtils.isEmpty(dataObject.wktPoints)) {
                                        appPolyline.wktPoints = WKT.toLineString(polylinePoints);
                                    } else if (dataObject.responseType == DATA_TYPE_OBJECT) {
                                        appPolyline.points = polylinePoints;
                                    } else {
                                        // polyLine 默认DATA_TYPE_OBJECT
                                        appPolyline.points = polylinePoints;
                                    }
                                    targetPolylines.add(appPolyline);
                                }
                            }
                        }
                    }

                    // Targets at or beyond the full line length, such as 200 on a 150 m line,
                    // never pass the running total. They are pinned to the last point, with
                    // targetLineIndex set to the last point's index rather than a segment index.
                    if (targetPoints.size() != distances.size() && pointSize != 0) {
                        for (int j = targetPoints.size(), size = distances.size(); j < size; j++) {
                            ComparableIndex<Double> item = distances.get(j);
                            double targetDistance = item.value;

                            ExportPoint appPoint = new ExportPoint();
                            appPoint.targetDistance = targetDistance;
                            appPoint.index = item.index;
                            appPoint.targetLineIndex = pointSize - 1;
                            appPoint.latitude = appPoints.get(appPoint.targetLineIndex).latitude;
                            appPoint.longitude = appPoints.get(appPoint.targetLineIndex).longitude;
                            targetPoints.add(appPoint);

                            if (dataObject.exportPolylines) {
                                // The partial polyline here is the whole line with the last point
                                // repeated as the target point.
                                List<Point> polylinePoints = new ArrayList<Point>(appPoints.subList(0, appPoint.targetLineIndex + 1));
                                polylinePoints.add(new Point(appPoint.latitude, appPoint.longitude));

                                ExportPolyline appPolyline = new ExportPolyline();
                                appPolyline.index = item.index;
                                appPolyline.targetDistance = targetDistance;
                                if (dataObject.responseType == DATA_TYPE_WKT ||
                                        !TextUtils.isEmpty(dataObject.wktPoints)) {
                                    appPolyline.wktPoints = WKT.toLineString(polylinePoints);
                                } else if (dataObject.responseType == DATA_TYPE_OBJECT) {
                                    appPolyline.points = polylinePoints;
                                } else {
                                    // polyLine 默认DATA_TYPE_OBJECT
                                    appPolyline.points = polylinePoints;
                                }
                                targetPolylines.add(appPolyline);
                            }
                        }
                    }

                    if (dataObject.exportTotalDistance) {
                        jsonResult.put("distance", totalDistance);
                    }

                    // targetPoints and targetPolylines are only sent when the request had
                    // targetDistances, so a missing list gives no empty arrays in the reply.
                    if (dataObject.targetDistances != null) {
                        jsonResult.put("targetPoints", targetPoints);
                        if (dataObject.exportPolylines) {
                            jsonResult.put("targetPolylines", targetPolylines);
                        }
                    }

                    if (mapContainer.debuggable) {
                        jsonResult.put("mapApiEnd", System.currentTimeMillis());
                    }

                    callback.sendBridgeResult(jsonResult);
                    RVLogger.d("RVEmbedMapView", "calculateDistance success");
                } catch (Throwable throwable) {
                    // Any failure, including a bad request shape or point list, gives the page
                    // error code 3 and is also logged and reported as a JS API error.
                    callback.sendError(3, "unknown");
                    RVLogger.e("RVEmbedMapView", throwable);
                    mapContainer.reportController.reportJsApiError("calculateDistance", -1, throwable.getMessage());
                }
            }
        };
        if (async) {
            ExecutorUtils.runNotOnMain(ExecutorType.URGENT, task);
        } else {
            task.run();
        }
    }
}
