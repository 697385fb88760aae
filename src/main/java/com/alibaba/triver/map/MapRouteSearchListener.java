/*
 * Receives AMap route search results of four kinds (bus, drive, ride and walk) and hands each one,
 * with its result code and the caller's IRouteResultListener, to AMapServiceImpl.onRouteSearched.
 * The map service is held only weakly, and a result that arrives after it has been collected is
 * dropped. Any exception thrown while handling a result is logged as a warning and is not rethrown
 * into the search callback.
 */
package com.alibaba.triver.map;

import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.map.wrap.IRouteResultListener;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.lang.ref.WeakReference;

public class MapRouteSearchListener implements RouteSearch.OnRouteSearchListener {

    /**
     * Held weakly so that this listener does not keep the map service reachable.
     */
    private WeakReference<AMapServiceImpl> mapRef;

    /**
     * Passed unchanged to every onRouteSearched call.
     */
    private IRouteResultListener listener;

    public MapRouteSearchListener(AMapServiceImpl map, IRouteResultListener listener) {
        this.mapRef = new WeakReference<>(map);
        this.listener = listener;
    }

    /**
     * Returns null if the reference was never set or the map service has been collected, and every
     * callback checks for that.
     */
    private AMapServiceImpl getMap() {
        AMapServiceImpl map = null;
        if (mapRef != null) {
            map = mapRef.get();
        }
        return map;
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        try {
            AMapServiceImpl map = getMap();
            if (map == null) {
                return;
            }
            // i is the search's result code and is passed on without being checked here.
            map.onRouteSearched(busRouteResult, i, listener);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        try {
            AMapServiceImpl map = getMap();
            if (map == null) {
                return;
            }
            map.onRouteSearched(driveRouteResult, i, listener);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        try {
            AMapServiceImpl map = getMap();
            if (map == null) {
                return;
            }
            map.onRouteSearched(rideRouteResult, i, listener);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        try {
            AMapServiceImpl map = getMap();
            if (map == null) {
                return;
            }
            map.onRouteSearched(walkRouteResult, i, listener);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }
}
