/*
 * Exposes a bridge action that asks the AMap route search service for a walking, bus, driving or
 * riding route between two coordinates taken from the request, then answers the JavaScript
 * callback with JSON. calculateRoute builds a fresh RouteSearch, picks the query by searchType and
 * registers a listener that passes each asynchronous result, with the original request and
 * callback, to one of four handlers. Each handler treats result code 1000 as success, takes totals
 * from the first path and, when exportDetail is set, turns every path and step into nested JSON
 * with polylines and stop names. Every handler replies through reportResult.
 */
package com.alibaba.ariver.commonability.map.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算两点之间的步行、公交、驾车、骑行路线，汇总距离和用时；exportDetail 为 true 时一并回传各条路线的详细信息
 */
public class CalculateRouteExtension extends SimpleBridgeExtension {

    /**
     * Action name that binds calculateRoute to the bridge through the ActionFilter annotation.
     */
    public static final String ACTION_CALCULATE_ROUTE = "calculateRoute";
    /**
     * Request key for a boolean flag; each handler reads it with a default of false, so detail is
     * exported only when the caller asks for it.
     */
    private static final String KEY_EXPORT_DETAIL = "exportDetail";
    /**
     * Log tag shared by the debug and error lines that the handlers write.
     */
    private static final String TAG = "CalculateRouteExtension";

    /**
     * 公交路线查询使用的城市编码
     */
    private String getCityCode(JSONObject params) {
        // Passed unchanged as the city argument of the bus query; nothing here checks for a
        // missing or empty value.
        return params.getString("city");
    }

    /**
     * 起点和终点 根据经纬度确定
     */
    private LatLonPoint getEndPoint(JSONObject params) {
        // Latitude goes first in LatLonPoint, the same order the keys are read in; the coordinates
        // are not range-checked before the search.
        double lat = H5MapUtils.getDoubleValue(params, "endLat");
        double lng = H5MapUtils.getDoubleValue(params, "endLng");
        return new LatLonPoint(lat, lng);
    }

    /**
     * 只在查询公交路线时有效
     */
    private int getIsIncludeNightBus(JSONObject params) {
        // The int goes straight into the bus query as its night bus argument.
        return H5MapUtils.getIntValue(params, "nightBus");
    }

    /**
     * 路径规划模式，驾车和公交查询使用
     */
    private int getMode(JSONObject params) {
        // The same request key feeds both the drive and the bus query, so what the number selects
        // depends on searchType.
        int mode = H5MapUtils.getIntValue(params, "mode");
        return mode;
    }

    /**
     * Builds the search origin from startLat and startLng, the same way getEndPoint builds the
     * destination.
     */
    private LatLonPoint getStartPoint(JSONObject params) {
        double startLat = H5MapUtils.getDoubleValue(params, "startLat");
        double startLng = H5MapUtils.getDoubleValue(params, "startLng");
        return new LatLonPoint(startLat, startLng);
    }

    /**
     * 只在查询驾车路线时需要填。
     */
    private List<LatLonPoint> getThroughPoints(JSONObject params) {
        // Always returns a list, empty when throughPoints is absent or empty, so the drive query
        // never gets null for its via points; each element must be an object with lat and lng.
        JSONArray posList = params.getJSONArray("throughPoints");
        List<LatLonPoint> latLonPoints = new ArrayList<LatLonPoint>();
        if (posList != null && posList.size() > 0) {
            for (int i = 0; i < posList.size(); i++) {
                JSONObject obj = posList.getJSONObject(i);
                // Points are added in array order, one per element.
                LatLonPoint latLonPoint = new LatLonPoint(H5MapUtils.getDoubleValue(obj, "lat"), H5MapUtils.getDoubleValue(obj, "lng"));
                latLonPoints.add(latLonPoint);
            }
        }
        return latLonPoints;
    }

    /**
     * Shorthand for a reply with no extra fields: only success, distance and duration, or success
     * and errorCode, are sent.
     */
    private void reportResult(BridgeCallback jsCallback, boolean success, float distance, float duration, int errorCode) {
        reportResult(jsCallback, success, distance, duration, errorCode, null);
    }

    /**
     * Turns a bus search result into the reply. Totals come from the first path only; with
     * exportDetail every path is exported as a list of sections, each section combining the taxi,
     * railway, walk and bus parts of one step.
     */
    protected void busRouteSearched(final JSONObject param, final BridgeCallback jsCallback, BusRouteResult result, int resultCode) {
        RVLogger.d(TAG, "busRouteSearched errorCode = " + resultCode);
        boolean success = false;
        float distance = 0;
        float duration = 0;
        // Holds the optional detail fields; it is passed to reportResult on every exit, so any
        // detail built before an exit is kept.
        JSONObject params = new JSONObject();
        boolean exportDetail = JSONUtils.getBoolean(param, KEY_EXPORT_DETAIL, false);
        // 1000 表示查询成功
        if (resultCode == 1000) {
            // With code 1000 but a null or empty path list, success stays false and the reply
            // carries errorCode 1000.
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                BusPath busPath = null;
                try {
                    // If get(0) throws, busPath stays null, success stays false and no totals or
                    // detail are produced.
                    busPath = result.getPaths().get(0);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
                if (busPath != null) {
                    // Set before the totals are read, so the early replies below go out as
                    // successes carrying whatever totals were reached.
                    success = true;
                    try {
                        distance += busPath.getDistance();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                        reportResult(jsCallback, success, distance, duration, resultCode, params);
                        return;
                    }
                    try {
                        duration += busPath.getDuration();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                        reportResult(jsCallback, success, distance, duration, resultCode, params);
                        return;
                    }
                }
                // Detail is built only after the first path gave its totals. An exception inside
                // is logged and the reply still goes out with the sections built so far, because
                // pathArray is attached to params before the loop fills it.
                if (success && exportDetail) {
                    try {
                        JSONArray pathArray = new JSONArray();
                        // pathCount is the size of the whole path list, written before the loop,
                        // so it can be larger than pathArray if the loop stops early.
                        params.put("pathCount", result.getPaths().size());
                        params.put("pathArray", pathArray);
                        for (BusPath b : result.getPaths()) {
                            // 多条线路数据
                            JSONArray sectionList = new JSONArray();
                            // One section per BusStep; a step may hold several kinds of travel at
                            // once, and each part that is present adds its own distance and
                            // duration to the section.
                            for (BusStep busStep : b.getSteps()) {
                                JSONObject section = new JSONObject();
                                sectionList.add(section);
                                // 本段的距离和用时
                                float sectionDistance = 0;
                                float sectionDuration = 0;
                                if (busStep.getTaxi() != null) {
                                    // 出租车
                                    float taxiDistance = busStep.getTaxi().getDistance();
                                    float taxiDuration = busStep.getTaxi().getDuration();
                                    List<LatLonPoint> latLonPoints = new ArrayList<LatLonPoint>();
                                    latLonPoints.add(busStep.getTaxi().getOrigin());
                                    latLonPoints.add(busStep.getTaxi().getDestination());

                                    JSONObject taxi = new JSONObject();
                                    taxi.put("distance", taxiDistance);
                                    taxi.put("duration", taxiDuration);
                                    taxi.put("polyline", export(latLonPoints));
                                    taxi.put("sname", busStep.getTaxi().getmSname());
                                    taxi.put("tname", busStep.getTaxi().getmTname());
                                    section.put("taxi", taxi);

                                    sectionDistance += (taxiDistance);
                                    sectionDuration += taxiDuration;
                                }
                                // A railway part sits alongside the other parts of the step; its
                                // distance and parsed time add to the same section totals.
                                if (busStep.getRailway() != null) {
                                    // 铁路
                                    float busDistance = busStep.getRailway().getDistance();
                                    // Railway time arrives as a string; parseFloat turns anything
                                    // unparseable into 0, so the section then gains no railway
                                    // duration.
                                    float busDuration = parseFloat(busStep.getRailway().getTime());
                                    JSONObject bus = new JSONObject();
                                    bus.put("distance", busDistance);
                                    bus.put("duration", busDuration);
                                    // The railway polyline links station locations in travel order
                                    // rather than following a detailed track.
                                    bus.put("polyline", export(getPolyline(busStep.getRailway())));
                                    RouteRailwayItem railway = busStep.getRailway();
                                    if (railway.getDeparturestop() != null) {
                                        bus.put("sname", railway.getDeparturestop().getName());
                                    }
                                    if (railway.getArrivalstop() != null) {
                                        bus.put("tname", railway.getArrivalstop().getName());
                                    }
                                    bus.put("viaStops", exportRailwayStations(railway.getViastops()));
                                    section.put("railway", bus);

                                    sectionDistance += busDistance;
                                    sectionDuration += busDuration;
                                }
                                // A walk part counts only when it has steps; a walk with an empty
                                // step list adds nothing and produces no walk key.
                                if (busStep.getWalk() != null
                                        && busStep.getWalk().getSteps() != null
                                        && busStep.getWalk().getSteps().size() != 0) {
                                    // 步行
                                    float walkDistance = busStep.getWalk().getDistance();
                                    float walkDuration = busStep.getWalk().getDuration();
                                    JSONObject walk = new JSONObject();
                                    walk.put("distance", walkDistance);
                                    walk.put("duration", walkDuration);
                                    walk.put("polyline", export(getPolyline(busStep.getWalk().getSteps())));
                                    section.put("walk", walk);
                                    sectionDistance += walkDistance;
                                    sectionDuration += walkDuration;
                                }

                                List<RouteBusLineItem> buses = null;
                                // A non-empty list of lines wins over the single line field; the
                                // single line is wrapped in a list so both cases go through the
                                // same loop.
                                if (busStep.getBusLines() != null && busStep.getBusLines().size() != 0) {
                                    buses = busStep.getBusLines();
                                } else if (busStep.getBusLine() != null) {
                                    // 公交
                                    buses = new ArrayList<RouteBusLineItem>();
                                    buses.add(busStep.getBusLine());
                                }

                                // 公交
                                if (buses != null && buses.size() != 0) {
                                    float busDistance = 0;
                                    float busDuration = 0;
                                    JSONArray busList = new JSONArray();
                                    // When a step lists several bus lines, they are alternatives
                                    // for the same ride, so only the first line's distance and
                                    // duration are added to the section.
                                    for (RouteBusLineItem bus2 : buses) {
                                        JSONObject bus = new JSONObject();
                                        bus.put("distance", bus2.getDistance());
                                        bus.put("duration", bus2.getDuration());
                                        bus.put("polyline", export(bus2.getPolyline()));
                                        if (bus2.getDepartureBusStation() != null) {
                                            bus.put("sname", bus2.getDepartureBusStation().getBusStationName());
                                        }
                                        if (bus2.getArrivalBusStation() != null) {
                                            bus.put("tname", bus2.getArrivalBusStation().getBusStationName());
                                        }
                                        // Intermediate stops are exported as names only, taken
                                        // from the line's pass-station list.
                                        bus.put("viaStops", exportBusStations(bus2.getPassStations()));

                                        // busList is empty only on the first pass, so this keeps
                                        // the first line's numbers: with lines of 5000 and 5200
                                        // metres the section gains 5000.
                                        if (busList.isEmpty()) {
                                            busDistance = bus2.getDistance();
                                            busDuration = bus2.getDuration();
                                        }
                                        busList.add(bus);
                                    }
                                    // Every alternative line goes out under bus, in the order the
                                    // step lists them.
                                    section.put("bus", busList);
                                    sectionDistance += busDistance;
                                    sectionDuration += busDuration;
                                }
                                // Section totals are the sum of the parts present: a taxi of 1200,
                                // a walk of 300 and bus lines of 5000 and 5200 give a section
                                // distance of 6500.
                                section.put("distance", sectionDistance);
                                section.put("duration", sectionDuration);

                            }
                            JSONObject path = new JSONObject();
                            // Path totals are read from the path object, not summed from its
                            // sections, so the two can differ.
                            path.put("distance", b.getDistance());
                            path.put("duration", b.getDuration());
                            path.put("sectionArray", sectionList);
                            pathArray.add(path);
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }

                }
            }
        }
        // Exit for every case not handled by the early returns above.
        reportResult(jsCallback, success, distance, duration, resultCode, params);
    }

    /**
     * Bridge entry for the action. The reply is sent later by the search listener, except when the
     * app context is missing and UNKNOWN_ERROR is sent at once.
     */
    @ActionFilter(ACTION_CALCULATE_ROUTE)
    public void calculateRoute(@BindingApiContext ApiContext apiContext, @BindingRequest final JSONObject param, @BindingCallback final BridgeCallback jsCallback) {
        final Context context = apiContext.getAppContext();
        if (context == null) {
            jsCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        LatLonPoint startPoint = getStartPoint(param);
        LatLonPoint endPoint = getEndPoint(param);

        // TextUtils.isEmpty is true for null as well as empty, so the switch below never receives
        // null and falls back to walk.
        String searchType = param.getString("searchType");
        if (TextUtils.isEmpty(searchType)) {
            searchType = "walk";
        }
        // A new RouteSearch per call gives each call its own listener, bound to the request and
        // callback captured here.
        RouteSearch mRouteSearch = new RouteSearch(context);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // Each callback passes on the request, from which the handler reads exportDetail, and the
        // callback that must receive the reply.
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                busRouteSearched(param, jsCallback, busRouteResult, i);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                driveRouteSearched(param, jsCallback, driveRouteResult, i);

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                rideRouteSearched(param, jsCallback, rideRouteResult, i);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                walkRouteSearched(param, jsCallback, walkRouteResult, i);
            }

        });
        // Cases match by value, not by position: default sits before ride yet only catches values
        // other than drive, bus, walk and ride.
        switch (searchType) {
            case "drive":
                // 计算驾车路线
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                        fromAndTo,
                        getMode(param), getThroughPoints(param), null, "");
                // 前三个参数依次为起终点、驾车模式、途经点
                mRouteSearch.calculateDriveRouteAsyn(query);
                break;
            case "bus":
                // 计算公交路线
                RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(
                        fromAndTo, getMode(param),
                        getCityCode(param), getIsIncludeNightBus(param));
                // 参数依次为起终点、公交查询模式、城市编码、是否计算夜班车
                mRouteSearch.calculateBusRouteAsyn(busRouteQuery);
                break;
            case "walk":
            default:
                // 计算步行路线，未知的类型也按步行处理
                RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(
                        fromAndTo);
                mRouteSearch.calculateWalkRouteAsyn(walkRouteQuery);
                break;
            case "ride":
                // 计算骑行路线
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                mRouteSearch.calculateRideRouteAsyn(rideRouteQuery);
                break;
        }
    }

    /**
     * Same flow as the bus handler with simpler sections: each DriveStep becomes one section whose
     * distance and duration are the step's own, with its polyline kept under drive.
     */
    protected void driveRouteSearched(final JSONObject param, final BridgeCallback jsCallback, DriveRouteResult result, int resultCode) {
        RVLogger.d(TAG, "driveRouteSearched errorCode = " + resultCode);
        boolean success = false;
        float distance = 0;
        float duration = 0;
        JSONObject params = new JSONObject();
        boolean exportDetail = JSONUtils.getBoolean(param, KEY_EXPORT_DETAIL, false);
        // 1000 表示查询成功
        if (resultCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = null;
                try {
                    drivePath = result.getPaths().get(0);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
                if (drivePath != null) {
                    // As in the bus handler, success is set before the totals are read, so the
                    // early replies below still report success.
                    success = true;
                    try {
                        distance += drivePath.getDistance();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                        reportResult(jsCallback, success, distance, duration, resultCode, params);
                        return;
                    }
                    try {
                        duration += drivePath.getDuration();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                        reportResult(jsCallback, success, distance, duration, resultCode, params);
                        return;
                    }
                }
                // If exporting throws, the paths already added stay in pathArray and the totals
                // are still sent as a success.
                if (success && exportDetail) {
                    try {
                        JSONArray pathArray = new JSONArray();
                        params.put("pathCount", result.getPaths().size());
                        params.put("pathArray", pathArray);
                        for (DrivePath b : result.getPaths()) {
                            // 多条线路数据
                            JSONArray sectionList = new JSONArray();
                            // busStep is a DriveStep here; its numbers are written both on the
                            // section and on its drive object.
                            for (DriveStep busStep : b.getSteps()) {
                                JSONObject drive = new JSONObject();
                                drive.put("polyline", export(busStep.getPolyline()));
                                drive.put("distance", busStep.getDistance());
                                drive.put("duration", busStep.getDuration());

                                JSONObject jsonSection = new JSONObject();
                                jsonSection.put("distance", busStep.getDistance());
                                jsonSection.put("duration", busStep.getDuration());
                                jsonSection.put("drive", drive);

                                sectionList.add(jsonSection);
                            }
                            JSONObject path = new JSONObject();
                            path.put("distance", b.getDistance());
                            path.put("duration", b.getDuration());
                            path.put("sectionArray", sectionList);
                            pathArray.add(path);
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }

                }

            }
        }
        reportResult(jsCallback, success, distance, duration, resultCode, params);
    }

    /**
     * Encodes points as longitude,latitude pairs joined by semicolons, longitude first: points at
     * lat 30.1, lng 120.2 and lat 30.3, lng 120.4 give 120.2,30.1;120.4,30.3. A null or empty list
     * gives an empty string.
     */
    protected String export(List<LatLonPoint> polyline) {
        StringBuilder sb = new StringBuilder();
        int size = polyline != null ? polyline.size() : 0;
        for (int i = 0; i < size; i++) {
            LatLonPoint latLonPoint = polyline.get(i);
            // The separator goes before every point except the first, so there is no trailing
            // semicolon.
            if (i != 0) {
                sb.append(';');
            }
            sb.append(latLonPoint.getLongitude());
            sb.append(',');
            sb.append(latLonPoint.getLatitude());
        }
        return sb.toString();
    }

    /**
     * Returns station names in list order; a null or empty list gives an empty array, never null.
     */
    protected JSONArray exportBusStations(List<BusStationItem> stations) {
        JSONArray array = new JSONArray();
        if (stations != null && stations.size() != 0) {
            for (BusStationItem stationItem : stations) {
                array.add(stationItem.getBusStationName());
            }
        }
        return array;
    }

    /**
     * Railway version of exportBusStations, taking each station's name in list order.
     */
    protected JSONArray exportRailwayStations(List<RailwayStationItem> stations) {
        JSONArray array = new JSONArray();
        if (stations != null && stations.size() != 0) {
            for (RailwayStationItem stationItem : stations) {
                array.add(stationItem.getName());
            }
        }
        return array;
    }

    /**
     * Polyline through the departure stop, each via stop and the arrival stop, one point per
     * station location. The via-stop list and both end stops must be present, as addAll and
     * getLocation are called on them directly; an exception here reaches the caller's catch block.
     */
    protected List<LatLonPoint> getPolyline(RouteRailwayItem routeRailwayItem) {
        List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
        List<RailwayStationItem> polylineRailway = new ArrayList<RailwayStationItem>();
        polylineRailway.add(routeRailwayItem.getDeparturestop());
        polylineRailway.addAll(routeRailwayItem.getViastops());
        polylineRailway.add(routeRailwayItem.getArrivalstop());
        for (RailwayStationItem railwayStationItem : polylineRailway) {
            polyline.add(railwayStationItem.getLocation());
        }
        return polyline;
    }

    /**
     * Returns 0 instead of throwing when time is null or not a number; the failure is only logged.
     */
    protected float parseFloat(String time) {
        float temp = 0;
        try {
            temp = Float.parseFloat(time);
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        return temp;
    }

    /**
     * Same flow as the drive handler; each RideStep becomes one section with the step's polyline
     * and numbers under ride.
     */
    protected void rideRouteSearched(final JSONObject param, final BridgeCallback jsCallback, RideRouteResult result, int resultCode) {
        RVLogger.d(TAG, "rideRouteSearched errorCode = " + resultCode);
        boolean success = false;
        float distance = 0;
        float duration = 0;
        JSONObject params = new JSONObject();
        boolean exportDetail = JSONUtils.getBoolean(param, KEY_EXPORT_DETAIL, false);
        // 1000 表示查询成功
        if (resultCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                RidePath ridePath = null;
                try {
                    ridePath = result.getPaths().get(0);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
                if (ridePath != null) {
                    success = true;
                    try {
                        distance += ridePath.getDistance();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                        reportResult(jsCallback, success, distance, duration, resultCode, params);
                        return;
                    }
                    try {
                        duration += ridePath.getDuration();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                        reportResult(jsCallback, success, distance, duration, resultCode, params);
                        return;
                    }
                }
                if (success && exportDetail) {
                    try {
                        JSONArray pathArray = new JSONArray();
                        params.put("pathCount", result.getPaths().size());
                        params.put("pathArray", pathArray);
                        for (RidePath b : result.getPaths()) {
                            // 多条线路数据
                            JSONArray sectionList = new JSONArray();
                            for (RideStep busStep : b.getSteps()) {
                                JSONObject drive = new JSONObject();
                                drive.put("polyline", export(busStep.getPolyline()));
                                drive.put("distance", busStep.getDistance());
                                drive.put("duration", busStep.getDuration());

                                JSONObject jsonSection = new JSONObject();
                                jsonSection.put("distance", busStep.getDistance());
                                jsonSection.put("duration", busStep.getDuration());
                                jsonSection.put("ride", drive);

                                sectionList.add(jsonSection);
                            }
                            JSONObject path = new JSONObject();
                            path.put("distance", b.getDistance());
                            path.put("duration", b.getDuration());
                            path.put("sectionArray", sectionList);
                            pathArray.add(path);
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }

                }
            }
        }
        reportResult(jsCallback, success, distance, duration, resultCode, params);
    }

    /**
     * Unlike the other handlers, success also needs the result's start and target positions, and
     * the totals are summed from the first path's steps rather than read from the path.
     */
    protected void walkRouteSearched(final JSONObject param, final BridgeCallback jsCallback, WalkRouteResult result, int resultCode) {
        RVLogger.d(TAG, "walkRouteSearched errorCode = " + resultCode);
        boolean success = false;
        float distance = 0;
        // duration is an int, so if step durations carry fractions the += drops them after each
        // step: 12.7 then 3.6 give 12 and then 15.
        int duration = 0;
        int pathCount = 0;
        JSONObject params = new JSONObject();
        boolean exportDetail = JSONUtils.getBoolean(param, KEY_EXPORT_DETAIL, false);
        // 1000 表示查询成功
        if (resultCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                WalkPath walkPath = null;
                try {
                    walkPath = result.getPaths().get(0);
                    LatLonPoint startPos = result.getStartPos();
                    if (startPos != null) {
                        LatLonPoint targetPos = result.getTargetPos();
                        if (targetPos != null) {
                            // success turns true before the step loop, so an exception in the loop
                            // still leads to a success reply with the partial sums.
                            success = true;
                            pathCount = result.getPaths().size();
                            List<WalkStep> walkSteps = walkPath.getSteps();
                            // A null or empty step list leaves both totals at 0 while success is
                            // already true.
                            if (walkSteps != null && walkSteps.size() > 0) {
                                for (WalkStep walkStep : walkSteps) {
                                    distance += walkStep.getDistance();
                                    duration += walkStep.getDuration();
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                    // 出错时不再导出详细信息
                    exportDetail = false;
                }
                if (success && exportDetail) {
                    try {
                        JSONArray pathArray = new JSONArray();
                        params.put("pathCount", result.getPaths().size());
                        params.put("pathArray", pathArray);
                        for (WalkPath b : result.getPaths()) {
                            // 多条线路数据
                            JSONArray sectionList = new JSONArray();
                            // Each WalkStep becomes one section whose walk object repeats the
                            // step's numbers and adds its polyline.
                            for (WalkStep busStep : b.getSteps()) {
                                JSONObject walk = new JSONObject();
                                walk.put("distance", busStep.getDistance());
                                walk.put("duration", busStep.getDuration());
                                walk.put("polyline", export(busStep.getPolyline()));

                                JSONObject section = new JSONObject();
                                section.put("distance", busStep.getDistance());
                                section.put("duration", busStep.getDuration());
                                section.put("walk", walk);

                                sectionList.add(section);
                            }
                            JSONObject path = new JSONObject();
                            path.put("distance", b.getDistance());
                            path.put("duration", b.getDuration());
                            path.put("sectionArray", sectionList);
                            pathArray.add(path);
                        }
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }

                }
            }
        }
        // Walk replies also carry walkDistance, walkDuration and pathCount; pathCount may already
        // have been written by the detail export, and both writes use the size of the same path
        // list.
        if (success) {
            params.put("pathCount", pathCount);
            params.put("walkDistance", distance);
            params.put("walkDuration", duration);
            RVLogger.d(TAG, "walkDistance = " + distance + " walkDuration = " + duration + " pathCount =" + pathCount);
        }
        reportResult(jsCallback, success, distance, duration, resultCode, params);
    }

    /**
     * Joins the polylines of all walk steps, in order, into one list; null or empty steps give an
     * empty list, and each step's polyline is added without a null check.
     */
    protected List<LatLonPoint> getPolyline(List<WalkStep> steps) {
        List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
        if (steps != null && steps.size() != 0) {
            for (WalkStep walkStep : steps) {
                polyline.addAll(walkStep.getPolyline());
            }
        }
        return polyline;
    }

    /**
     * Builds the one JSON reply. Detail fields are copied first, so success, distance, duration
     * and errorCode written afterwards replace entries with the same key. On failure distance and
     * duration are left out; nothing is sent when the callback is null.
     */
    private void reportResult(BridgeCallback jsCallback, boolean success, float distance, float duration, int resultCode, JSONObject responseData) {
        JSONObject result = new JSONObject();
        if (responseData != null && responseData.size() != 0) {
            result.putAll(responseData);
        }

        if (success) {
            result.put("success", true);
            result.put("distance", distance);
            result.put("duration", duration);
            RVLogger.d(TAG, "distance = " + distance + " duration = " + duration);
        } else {
            // 失败了
            result.put("success", false);
            result.put("errorCode", resultCode);
        }
        if (jsCallback != null) {
            jsCallback.sendJSONResponse(result);
        }
    }
}
