/*
 * Shows the user's own position on an embedded map and feeds fixes to the map and to one-shot
 * listeners. onRender chooses among three paths: redraw a cached fix, request location
 * authorization through a bridge call, or call openLocation, which registers this object as the
 * map's location source. Fixes arrive in onLocationChange, which keeps the newest one in mLocation
 * and calls setLocation to create or move the marker, cache the fix and post it once. The auth
 * flags, mLocation and the marker pair are shared by these paths. The location-client hooks at the
 * end all return false here, so a subclass must override them to supply a real client.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.R;
import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.core.H5MapMarker;
import com.alibaba.ariver.commonability.map.app.core.SensorEventHelper;
import com.alibaba.ariver.commonability.map.app.core.StorageCache;
import com.alibaba.ariver.commonability.map.app.data.LocationMarker;
import com.alibaba.ariver.commonability.map.app.data.MapData;
import com.alibaba.ariver.commonability.map.app.storage.MapStorageClient;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements RVLocationSource, so the map hands over an OnLocationChangedListener through activate
 * and takes it back through deactivate.
 */
public class LocationController extends H5MapController implements RVLocationSource {
    private static final String TAG = "RVEmbedMapView";

    /**
     * The auth callback treats this code as a refusal, together with 5 and 2001.
     */
    public static final int ERROR_CODE_SILENT_DENY = 2002;

    /**
     * Set by onAuthLocationSuccess. While it is true, authLocation returns false so callers go
     * straight to openLocation. onWebViewPause resets it when map auth is enabled.
     */
    protected boolean mAuthMapLocationSuccess;
    /**
     * Prevents overlapping auth requests. It is set before the request is posted and cleared on
     * every exit path of the posted runnable, its callback and the catch blocks.
     */
    protected AtomicBoolean mAuthMapLocationRunning = new AtomicBoolean();
    /**
     * Set on pause. The else branch of onAuthLocationSuccess reads it and clears it after the next
     * successful authorization.
     */
    protected boolean mNeedStartLocationOnceAfterAuth = false;
    /**
     * authLocation does nothing unless this is true, and it starts as false.
     */
    protected boolean mShowLocationAuthEnable = false;


    /**
     * Written by setShowLocation and read by onRender and onWebViewResume.
     */
    protected boolean mShowLocation;
    /**
     * The map marker and its H5 wrapper are created together in setLocation and cleared together
     * in clear and deactivate.
     */
    protected RVMarker mLocationMarker;
    protected H5MapMarker mH5LocationMarker;
    /**
     * Last successful fix. onLocationChange replaces it only when latitude or longitude differ.
     */
    protected H5MapLocation mLocation;
    /**
     * The map's listener from activate. While it is null, onLocationChange ignores every fix.
     */
    protected OnLocationChangedListener mListener;
    /**
     * Set by onDestroy and checked by the delayed auth runnable and its callback.
     */
    protected boolean mDestroyed;
    /**
     * Limits MapStorageClient.postLocation to one call per controller instance.
     */
    protected boolean mHasPostLocationToServer;
    /**
     * Stamped by openLocation. setLocation reports the elapsed time once and then resets it to 0.
     */
    protected long mOpenLocationTime;
    /**
     * sensor listener
     */
    protected SensorEventHelper mSensorEventHelper;
    /**
     * Volatile so the double-checked lazy creation in addLocationChangeLister publishes the list
     * safely.
     */
    protected volatile List<OnLocationChangedListener> mLocationChangeListeners;

    public LocationController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        RVLogger.d(TAG, "activate");
        mListener = listener;
        Context context = mMapContainer.getContext();
        if (context == null) {
            return;
        }
        if (mMapContainer.configController.isShowLocationByCheck()) {
            boolean hasPermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                RVLogger.w(TAG, "activate with no location permission");
                return;
            }
        }

        doActive();
        if (mSensorEventHelper == null) {
            mSensorEventHelper = new SensorEventHelper(context, mMapContainer.configController.isMapMultiSensorsEnabled());
            mSensorEventHelper.registerSensorListener();
        }
    }

    /**
     * Creates the list lazily under a lock. A CopyOnWriteArrayList lets
     * notifyAllLocationChangeListeners iterate while other threads add or remove. Adding the same
     * listener twice means it is called twice.
     */
    public void addLocationChangeLister(OnLocationChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mLocationChangeListeners == null) {
            synchronized (this) {
                if (mLocationChangeListeners == null) {
                    mLocationChangeListeners = new CopyOnWriteArrayList<>();
                }
            }
        }
        mLocationChangeListeners.add(listener);
    }

    /**
     * Returns true when an auth request is already pending or has just been posted, meaning the
     * caller should wait for the callback instead of opening location. Returns false when auth is
     * disabled, has already succeeded, or posting failed. For example, if mAuthMapLocationSuccess
     * is true, onRender gets false and calls openLocation.
     */
    protected boolean authLocation() {
        if (!mShowLocationAuthEnable) {
            return false;
        }
        if (!mMapContainer.configController.isMapAuthLocationEnabled()) {
            return false;
        }
        if (mAuthMapLocationSuccess) {
            return false;
        }
        if (mAuthMapLocationRunning.get()) {
            RVLogger.d(TAG, "authLocation is running");
            return true;
        }
        if (mMapContainer.debuggable) {
            RVLogger.d(TAG, "start authLocation");
        }
        try {
            mAuthMapLocationRunning.set(true);
            // The request runs on the main thread after a 16 ms delay, so the checks below repeat
            // the state tests at the moment it actually runs.
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Destroy or hide can happen during the delay. The flag is cleared before
                    // returning, so a later render or resume can request authorization again.
                    if (mDestroyed) {
                        RVLogger.d(TAG, "run authLocation when destroyed");
                        mAuthMapLocationRunning.set(false);
                        return;
                    }

                    if (!mMapContainer.renderController.isShowing()) {
                        RVLogger.d(TAG, "run authLocation when hidden");
                        mAuthMapLocationRunning.set(false);
                        return;
                    }

                    try {
                        // Configuration chooses which bridge method performs the authorization.
                        // Either way, the call carries an empty params object.
                        final String methodName = mMapContainer.configController.isMapAuthLocationByLbs() ? "getCurrentLocation" : "authMapLocation";
                        final Page page = mMapContainer.getPage();
                        NativeCallContext context = new NativeCallContext.Builder().node(page).name(methodName).params(new JSONObject()).id(String.valueOf(NativeCallContext.generateUniqueId())).build();
                        SendToNativeCallback callback = new SendToNativeCallback() {
                            @Override
                            public void onCallback(JSONObject data, boolean keepCallback) {
                                // Cleared before the destroyed and hidden checks, so a late
                                // callback still lets a later render or resume ask again.
                                mAuthMapLocationRunning.set(false);
                                if (mMapContainer.debuggable) {
                                    RVLogger.d(TAG, "authLocation: " + data);
                                }
                                if (mDestroyed) {
                                    RVLogger.d(TAG, "onAuthLocationSuccess when destroyed");
                                    return;
                                }
                                if (!mMapContainer.renderController.isShowing()) {
                                    RVLogger.d(TAG, "onAuthLocationSuccess when hidden");
                                    return;
                                }
                                // A missing "error" reads as 0 and counts as success, and so does
                                // any code other than the three listed. For example, 2002 leads to
                                // onAuthLocationFailed, while 3 leads to onAuthLocationSuccess.
                                final int error = JSONUtils.getInt(data, "error", 0);
                                if (error == 5 || error == 2001 || error == ERROR_CODE_SILENT_DENY) {
                                    RVLogger.d(TAG, "authLocation failed");
                                    // Both outcomes are posted again to the main thread rather
                                    // than run inside the bridge callback.
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAuthLocationFailed();
                                        }
                                    });
                                } else {
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAuthLocationSuccess();
                                        }
                                    });
                                }
                            }
                        };
                        page.getApp().getEngineProxy().getBridge().sendToNative(context, callback, true);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, t);
                        mAuthMapLocationRunning.set(false);
                    }
                }
            }, 16L);
            // Returns true as soon as the runnable is posted, before any result is known.
            return true;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            mAuthMapLocationRunning.set(false);
        }
        return false;
    }

    /**
     * Only drops the references and does not remove the marker from the map, unlike deactivate.
     * The next setLocation will add a new marker.
     */
    public void clear() {
        mLocationMarker = null;
        mH5LocationMarker = null;
    }

    @Override
    public void deactivate() {
        RVLogger.d(TAG, "deactivate");
        mListener = null;
        if (mSensorEventHelper != null) {
            mSensorEventHelper.unRegisterSensorListener();
        }
        doDeactivate();
        if (mLocationMarker != null) {
            mLocationMarker.remove();
            mLocationMarker = null;
            mH5LocationMarker = null;
        }
        mLocation = null;
    }

    public H5MapLocation getLocation() {
        return mLocation;
    }

    public boolean isShowLocation() {
        return mShowLocation;
    }

    /**
     * Listeners are one-shot: each is called once and the whole list is then cleared, so a caller
     * must register again for every fix it wants. The location passed may be null, for example
     * from onDestroy before any fix.
     */
    public void notifyAllLocationChangeListeners(H5MapLocation location) {
        if (mLocationChangeListeners != null) {
            for (OnLocationChangedListener listener : mLocationChangeListeners) {
                listener.onLocationChanged(location);
            }
            mLocationChangeListeners.clear();
        }
    }

    /**
     * 授权地图失败
     */
    protected void onAuthLocationFailed() {
        if (mMapContainer.debuggable) {
            RVLogger.d(TAG, "onAuthLocationFailed");
        }
        try {
            deactivate();
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    /**
     * 遇到授权地图回调
     */
    protected void onAuthLocationSuccess() {
        if (mMapContainer.debuggable) {
            RVLogger.d(TAG, "onAuthLocationSuccess");
        }
        mAuthMapLocationSuccess = true;
        if (hasLocationClient() || mLocation == null) {
            openLocation();
        } else {
            if (mNeedStartLocationOnceAfterAuth) {
                mNeedStartLocationOnceAfterAuth = false;
                if (hasLocationClient()) {
                    doStartLocation();
                } else {
                    setLocation();
                }
            } else {
                setLocation();
            }
        }
    }

    /**
     * Flags the controller so pending auth work stops. It also releases waiting one-shot listeners
     * with the last known fix.
     */
    public void onDestroy() {
        mDestroyed = true;
        notifyAllLocationChangeListeners(mLocation);
    }

    /**
     * Listeners are notified before any check, so they also receive failed fixes (a non-zero error
     * code). A fix with exactly the same coordinates as mLocation returns early: no marker update
     * and no report.
     */
    public void onLocationChange(H5MapLocation location) {
        if (mListener != null && location != null) {
            notifyAllLocationChangeListeners(location);
            if (mMapContainer.getContext() == null) {
                return;
            }
            if (location.getErrorCode() == 0) {
                if (mLocation != null && mLocation.getLatitude() == location.getLatitude() && mLocation.getLongitude() == location.getLongitude()) {
                    return;
                }
                mLocation = location;
                setLocation();
                mMapContainer.reportController.reportLocation(true);
            } else {
                RVLogger.e(TAG, "location failed," + location.getErrorCode() + ": " + location.getErrorInfo());
                mMapContainer.reportController.reportLocation(false);
            }
        }
    }

    /**
     * With location shown and no client but a cached fix, it just redraws. Otherwise it opens
     * location unless an auth request is pending. With location hidden, it tears everything down
     * through deactivate.
     */
    public void onRender() {
        if (mShowLocation) {
            if (!hasLocationClient() && mLocation != null) {
                setLocation();
            } else if (!authLocation()) {
                openLocation();
            }
        } else {
            RVLogger.d(TAG, "closeLocation");
            deactivate();
        }
    }

    /**
     * Stops the client while the page is paused. When map auth is enabled, it also forgets the
     * earlier success so the next render or resume asks again.
     */
    public void onWebViewPause() {
        if (hasLocationClient()) {
            RVLogger.d(TAG, "onWebViewPause stopLocation");
            doStopLocation();
        }
        if (mMapContainer.configController.isMapAuthLocationEnabled()) {
            mNeedStartLocationOnceAfterAuth = true;
            mAuthMapLocationSuccess = false;
        }
    }

    /**
     * If authLocation returns true, starting is left to onAuthLocationSuccess instead.
     */
    public void onWebViewResume() {
        if (mShowLocation && hasLocationClient() && !authLocation()) {
            RVLogger.d(TAG, "onWebViewResume startLocation");
            doStartLocation();
        }
    }

    /**
     * Does nothing without a map. The timestamp is taken before enabling location so setLocation
     * can report how long the first fix took.
     */
    protected void openLocation() {
        RVAMap aMap = mMapContainer.getMap();
        if (aMap == null) {
            return;
        }

        mOpenLocationTime = System.currentTimeMillis();
        RVLogger.d(TAG, "openLocation");
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(RVAMap.LOCATION_TYPE_LOCATE(aMap));
    }

    public void removeLocationChangeLister(OnLocationChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (mLocationChangeListeners != null) {
            mLocationChangeListeners.remove(listener);
        }
    }

    /**
     * Runs on every new fix and on redraws. The elapsed-time report happens before the map null
     * check and only for the first call after openLocation, because the timestamp is reset to 0.
     */
    protected void setLocation() {
        if (mLocation == null) {
            return;
        }
        if (mOpenLocationTime != 0) {
            long openLocationTime = mOpenLocationTime;
            mOpenLocationTime = 0;
            long now = System.currentTimeMillis();
            mMapContainer.reportController.reportLocationTime(now - openLocationTime);
        }
        RVLogger.d(TAG, "setLocation");
        RVAMap aMap = mMapContainer.getMap();
        if (aMap == null) {
            return;
        }
        // 首次定位
        if (mLocationMarker == null) {
            Context context = mMapContainer.getContext();
            if (context == null) {
                return;
            }
            RVMarkerOptions markerOptions = new RVMarkerOptions(aMap);
            Bitmap bitmap = H5MapUtils.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.location), DimensionUtil.dip2px(context, 30), DimensionUtil.dip2px(context, 30));
            markerOptions.icon(RVBitmapDescriptorFactory.fromBitmap(aMap, bitmap)).anchor(0.5f, 0.5f)
                .setFlat(true).position(new RVLatLng(aMap, mLocation.getLatitude(), mLocation.getLongitude()));
            mLocationMarker = aMap.addMarker(markerOptions);
            mH5LocationMarker = new H5MapMarker(null, mLocationMarker);
            MapData mapData = mMapContainer.renderController.getMapData();
            if (mapData != null && mapData.setting != null && mapData.setting.locationMarker != null) {
                updateLocationMarker(mapData.setting.locationMarker);
            }
            RVLogger.d(TAG, "add locationMarker");
        } else {
            mLocationMarker.setPosition(new RVLatLng(aMap, mLocation.getLatitude(), mLocation.getLongitude()));
        }
        // The sensor helper rotates the H5 marker wrapper, so it is rebound after each create or
        // move.
        if (mSensorEventHelper != null && mLocationMarker != null) {
            mSensorEventHelper.setCurrentMarker(mH5LocationMarker);// 定位图标旋转
        }
        // The cache is updated on every call, while the server post happens only once and only
        // when saved-location rendering is enabled.
        StorageCache.INSTANCE.putLocation(mLocation);
        if (!mHasPostLocationToServer && mMapContainer.configController.isRenderSavedLocation()) {
            mHasPostLocationToServer = true;
            RVDPoint point = new RVDPoint();
            // RVDPoint uses x for longitude and y for latitude.
            point.x = mLocation.getLongitude();
            point.y = mLocation.getLatitude();
            MapStorageClient.INSTANCE.postLocation(mMapContainer.getPage(), point);
        }
    }

    public void setShowLocation(boolean mShowLocation) {
        this.mShowLocation = mShowLocation;
    }

    /**
     * Does nothing until setLocation has created the marker. A null locationMarker restores the
     * default flat 30 dp icon and clears the title, snippet, object and info window.
     */
    public void updateLocationMarker(LocationMarker locationMarker) {
        Context context = mMapContainer.getContext();
        if (context == null) {
            return;
        }
        if (mH5LocationMarker == null || mLocationMarker == null) {
            return;
        }
        mH5LocationMarker.marker = locationMarker;
        if (mH5LocationMarker.marker == null) {
            Bitmap bitmap = H5MapUtils.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.location), DimensionUtil.dip2px(context, 30), DimensionUtil.dip2px(context, 30));
            mLocationMarker.setFlat(true);
            mLocationMarker.setIcon(RVBitmapDescriptorFactory.fromBitmap(mLocationMarker, bitmap));
            mLocationMarker.setTitle(null);
            mLocationMarker.setSnippet(null);
            mLocationMarker.setObject(null);
            mLocationMarker.hideInfoWindow();
        } else {
            // The caller's LocationMarker object is modified in place. Its latitude, longitude and
            // fixedPoint are overwritten before markerController.updateMarker receives it.
            mH5LocationMarker.marker.latitude = -1;
            mH5LocationMarker.marker.longitude = -1;
            mH5LocationMarker.marker.fixedPoint = null;
            // Without a rotate setting the marker stays flat. With one, it is made non-flat and
            // its angle is reset to 0.
            if (mH5LocationMarker.marker.rotate == null) {
                mLocationMarker.setFlat(true);
            } else {
                mLocationMarker.setFlat(false);
                mH5LocationMarker.setRotateAngle(0);
            }
            mMapContainer.markerController.updateMarker(mH5LocationMarker);
        }
    }

    // MARK - 需要子 controller 实现的方法
    protected boolean hasLocationClient() {
        return false;
    }

    protected boolean doActive() {
        return false;
    }

    protected boolean doDeactivate() {
        return false;
    }

    protected boolean doStartLocation() {
        return false;
    }

    protected boolean doStopLocation() {
        return false;
    }

}
