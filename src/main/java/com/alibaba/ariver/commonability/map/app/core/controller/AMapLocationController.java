/*
 * Adapts the AMap location client to LocationController. doActive lazily builds a client in
 * battery-saving mode, registers the listener and starts locating. doDeactivate stops and destroys
 * the client and clears the field so the next activation builds a fresh one. Each fix is wrapped
 * in an H5MapLocation with its error code and text and handed to onLocationChange; a null fix is
 * passed on as null.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class AMapLocationController extends LocationController {

	/** 高德地图定位客户端 */
	protected AMapLocationClient mLocationClient;

	/** 高德地图定位配置 */
	protected AMapLocationClientOption mLocationOption;

	/** 高德地图定位回调 */
	protected AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			onLocationChange(aMapLocation != null ? new H5MapLocation(aMapLocation, aMapLocation.getErrorCode(), aMapLocation.getErrorInfo()) : null);
		}
	};

	public AMapLocationController(H5MapContainer mapContainer) {
		super(mapContainer);
	}

	@Override
	protected boolean doActive() {
		// Only a call with no existing client builds and starts one, returning false; a call while
		// the client exists returns true without restarting it.
		if (this.mLocationClient == null) {
			this.mLocationClient = new AMapLocationClient(this.mMapContainer.getContext());
			this.mLocationOption = new AMapLocationClientOption();
			this.mLocationClient.setLocationListener(this.mAMapLocationListener);
			// The mode is set on the option before the option is handed to the client.
			this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			this.mLocationClient.setLocationOption(this.mLocationOption);
			this.mLocationClient.startLocation();
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected boolean doDeactivate() {
		if (this.mLocationClient != null) {
			this.mLocationClient.stopLocation();
			this.mLocationClient.onDestroy();
		}
		// Clearing the field makes hasLocationClient report false and lets doActive build a new
		// client.
		this.mLocationClient = null;
		return false;
	}

	@Override
	protected boolean doStartLocation() {
		// Starting only works after doActive has created the client; otherwise nothing happens and
		// false is returned.
		if (this.mLocationClient != null) {
			this.mLocationClient.startLocation();
			return true;
		}
		return false;
	}

	@Override
	protected boolean doStopLocation() {
		// The client is stopped but kept, so doStartLocation can resume it.
		if (this.mLocationClient != null) {
			this.mLocationClient.stopLocation();
		}
		return false;
	}

	@Override
	protected boolean hasLocationClient() {
		return this.mLocationClient != null;
	}
}
