/*
 * Receives AMap route search results and passes walking results, with their status code, to a
 * TBMiniAppMap. Bus, drive and ride results are ignored. The map is held weakly, so a result that
 * arrives after the map is collected is dropped.
 */
package com.taobao.windmill.api.basic.map;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.lang.ref.WeakReference;

public class MapRouteSearchListener implements RouteSearch.OnRouteSearchListener {
    private WeakReference<TBMiniAppMap> mapRef;

    public MapRouteSearchListener(TBMiniAppMap map) {
        mapRef = new WeakReference<>(map);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        if (mapRef == null) {
            return;
        }
        TBMiniAppMap map = mapRef.get();
        if (map == null) {
            return;
        }

        // The result and status code i are passed on without any check here, whether or not the
        // search succeeded.
        map.onRouteSearched(walkRouteResult, i);
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}
