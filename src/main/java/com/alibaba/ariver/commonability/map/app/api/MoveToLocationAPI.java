/*
 * Moves the embedded map camera either to coordinates given in the request or, when they are
 * absent, to the device's current location. With both coordinates present, the camera pans at its
 * current zoom. Otherwise the request may first ask the page for location authorization through a
 * native bridge call, then re-enter itself once that answer arrives. After that it uses the
 * location controller's cached fix, or registers a listener that races a five-second main-looper
 * timeout, and whichever fires first removes the other.
 */
package com.alibaba.ariver.commonability.map.app.api;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

/**
 * The api to move to location. If the location is not updated, the api can request location.
 */
public class MoveToLocationAPI extends H5MapAPI {

    /**
     * No permission in silent mode.
     */
    public static final int ERROR_CODE_SILENT_DENY = 2002;

    /**
     * api call start.
     */
    @Override
    public void call(final H5MapContainer mapContainer, JSONObject params, final H5JsCallback callback) {
        // Missing either coordinate means "move to my location", so the request goes down the
        // location path with authorization allowed.
        if (!JSONUtils.contains(params, "latitude") || !JSONUtils.contains(params, "longitude")) {
            call(mapContainer, params, callback, true);
            return;
        }
        double lat = H5MapUtils.getDoubleValue(params, "latitude", Double.NaN);
        double lon = H5MapUtils.getDoubleValue(params, "longitude", Double.NaN);
        // A value that could not be read falls back to the NaN default and is rejected; negative
        // coordinates in the southern or western hemisphere are accepted.
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Without a map there is nothing to animate, so the request fails instead of reporting
        // success.
        RVAMap aMap = mapContainer.getMap();
        if (aMap == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // newLatLng keeps the current zoom, unlike doMoveToLocation, which also sets
        // SCALE_DEFAULT.
        aMap.animateCamera(RVCameraUpdateFactory.newLatLng(new RVLatLng(aMap, lat, lon)));
        callback.sendSuccess();
        RVLogger.d("RVEmbedMapView", "moveToLocation: " + lat + " " + lon);
    }

    /**
     * isRequestLocationIfNeed is true on the first pass and false on the re-entry after
     * authorization, so authorization is requested at most once per request.
     */
    protected void call(final H5MapContainer mapContainer, final JSONObject params,
                        final H5JsCallback callback, boolean isRequestLocationIfNeed) {
        // The && short-circuits, so authLocation is skipped when the flag is false. A null result
        // means denial and becomes error 2001; any other result re-enters with the flag false so
        // that the cached location is used.
        boolean isAuthLocation = isRequestLocationIfNeed && authLocation(mapContainer, new H5DataCallback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                if (result == null) {
                    callback.sendError(2001, "user not grant");
                } else {
                    call(mapContainer, params, callback, false);
                }
            }
        });
        // When authLocation returns true, the answer comes later through the anonymous callback,
        // so this pass must stop here or the request would be answered twice.
        if (isAuthLocation) {
            return;
        }
        // Both a map view and a shown location layer are required; otherwise the request fails
        // with error 3.
        if (mapContainer.getMapView() != null && mapContainer.locationController.isShowLocation()) {
            Location location = mapContainer.locationController.getLocation();
            if (location != null) {
                doMoveToLocation(mapContainer, location.getLatitude(), location.getLongitude(), callback);
            } else {
                // With no cached fix, the config decides between failing at once and waiting for
                // the next location update.
                if (!mapContainer.configController.isMoveToLocationByTimeout()) {
                    callback.sendError(3, "location is null");
                    return;
                }
                //has not current location,wait until the location is successful
                final Handler timeoutHandler = new Handler(Looper.getMainLooper());
                // The listener unregisters itself and cancels this request's own handler before
                // acting. This keeps its pending timeout from sending a second response.
                final RVLocationSource.OnLocationChangedListener locationListener = new RVLocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        mapContainer.locationController.removeLocationChangeLister(this);
                        timeoutHandler.removeCallbacksAndMessages(null);
                        // A Location whose H5MapLocation error code is nonzero counts as a
                        // failure. It is logged and reported only when a Location object actually
                        // exists.
                        if (location == null || H5MapLocation.getErrorCode(location) != 0) {
                            if (location != null) {
                                RVLogger.e("RVEmbedMapView", "moveToLocation: " +
                                        H5MapLocation.getErrorCode(location) + " " + H5MapLocation.getErrorInfo(location));
                                mapContainer.reportController.reportJsApiError("moveToLocation", H5MapLocation.getErrorCode(location), "error");
                            }
                            callback.sendError(3, "location error");
                        } else {
                            doMoveToLocation(mapContainer, location.getLatitude(),
                                    location.getLongitude(), callback);
                        }
                    }
                };
                // If no update arrives within 5000 ms, the listener is removed and the request
                // fails with "timeout".
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapContainer.locationController.removeLocationChangeLister(locationListener);
                        mapContainer.reportController.reportJsApiError("moveToLocation", 3, "timeout");
                        callback.sendError(3, "timeout");
                    }
                }, 5000);
                // The listener is registered after the timeout is posted, so even an immediate
                // update finds a timeout to cancel.
                mapContainer.locationController.addLocationChangeLister(locationListener);
            }
        } else {
            callback.sendError(3, "mapView is null or not show location");
        }
    }

    /**
     * Unlike the explicit-coordinate path, this also resets the zoom to SCALE_DEFAULT.
     */
    private void doMoveToLocation(H5MapContainer mapContainer, double latitude, double longitude, H5JsCallback callback) {
        RVAMap aMap = mapContainer.getMap();
        aMap.animateCamera(RVCameraUpdateFactory.newLatLngZoom(new RVLatLng(aMap, latitude, longitude), H5MapContainer.SCALE_DEFAULT));
        callback.sendSuccess();
        RVLogger.d("RVEmbedMapView", "moveToLocation: " + latitude + " " + longitude);
    }

    /**
     * Returns true when an authorization request was posted and its answer will arrive through
     * callback. Returns false when the caller should continue without waiting, either because
     * config disables the feature or because posting threw.
     */
    protected boolean authLocation(final H5MapContainer mapContainer, final H5DataCallback<JSONObject> callback) {
        if (!mapContainer.configController.isMapAuthLocationEnabled()) {
            return false;
        }
        if (mapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "start authLocation");
        }
        try {
            mapContainer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Config chooses which bridge API serves as the authorization step.
                        String apiName = mapContainer.configController.isMapAuthLocationByLbs() ? "getCurrentLocation" : "authMapLocation";
                        Page page = mapContainer.getPage();
                        // Empty params and a freshly generated id make each authorization attempt
                        // its own bridge call.
                        NativeCallContext context = new NativeCallContext.Builder()
                                .node(page)
                                .name(apiName)
                                .params(new JSONObject())
                                .id(String.valueOf(NativeCallContext.generateUniqueId()))
                                .build();
                        SendToNativeCallback nativeCallback = new SendToNativeCallback() {
                            @Override
                            public void onCallback(final JSONObject result, boolean keepCallback) {
                                if (mapContainer.debuggable) {
                                    RVLogger.d("RVEmbedMapView", "authLocation: " + result);
                                }
                                // A missing "error" field reads as 0 and counts as granted. Codes
                                // 5, 2002 and 2001 count as denied and are turned into a null
                                // result.
                                int errorCode = JSONUtils.getInt(result, "error", 0);
                                if (errorCode == 5 || errorCode == ERROR_CODE_SILENT_DENY || errorCode == 2001) {
                                    RVLogger.d("RVEmbedMapView", "authLocation failed");
                                    // Both branches hop to the main thread, so the callback, which
                                    // may re-enter call and touch the map, runs there.
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.callback(null);
                                            }
                                        }
                                    });
                                } else {
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.callback(result);
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        page.getApp().getEngineProxy().getBridge().sendToNative(context, nativeCallback, true);
                    } catch (Throwable t) {
                        RVLogger.e("RVEmbedMapView", t);
                    }
                }
            });
            // true means only that the runnable was posted, not that authorization succeeded.
            return true;
        } catch (Throwable e) {
            RVLogger.e("RVEmbedMapView", e);
        }
        return false;
    }
}
