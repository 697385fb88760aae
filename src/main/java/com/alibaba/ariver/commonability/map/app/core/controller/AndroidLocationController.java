/*
 * Feeds locations from the Android LocationManager into the base controller. doActive raises
 * mActiveState, looks up the manager and a provider once, then requests updates at most every 3000
 * ms or 3 m of movement; doDeactivate lowers the flag and removes the listener. Each fix is
 * converted from WGS-84 to GCJ-02 coordinates before onLocationChange sees it, and fixes arriving
 * while inactive are dropped.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.ariver.commonability.map.app.core.H5MapLocation;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.WGS;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class AndroidLocationController extends LocationController {

	/** 系统LocationManager */
	protected LocationManager mLocationManager;

	/** 定位提供者 */
	protected String mLocationProvider;

	/** 定位激活状态 */
	protected boolean mActiveState;

	/** 系统定位回调 */
	protected LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Updates that arrive after doDeactivate are discarded by this flag.
			if (!mActiveState) return;

			RVLogger.d("RVEmbedMapView", "AndroidLocationController.onLocationChanged: " + location);

			H5MapLocation l = null;
			if (location != null) {
				// The platform callback carries no error, so the code is 0 and the error text
				// null.
				l = new H5MapLocation(location, 0, null);
			}
			if (l != null)
			{
				WGS.LatLng old = new WGS.LatLng(l.getLatitude(), l.getLongitude());
				WGS.LatLng latLng = WGS.wgs84ToGcj02(old);
				// If the conversion returns null, the raw WGS-84 coordinates are kept.
				if (latLng != null)
				{
					RVLogger.d("RVEmbedMapView", "wgs84ToGcj02: "+old.latitude+","+old.longitude+" -> "+latLng.latitude+","+latLng.longitude);
					l.setLatitude(latLng.latitude);
					l.setLongitude(latLng.longitude);
				}
			}

			// A null location reaches the base class as null.
			onLocationChange(l);
		}

		@Override
		public void onProviderDisabled(String provider) {
			RVLogger.d("RVEmbedMapView", "AndroidLocationController.onProviderDisabled: " + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			RVLogger.d("RVEmbedMapView", "AndroidLocationController.onProviderEnabled: " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			RVLogger.d("RVEmbedMapView", "AndroidLocationController.onStatusChanged: " + provider + " " + status);
		}
	};

	public AndroidLocationController(H5MapContainer mapContainer) {
		super(mapContainer);
	}

	@SuppressLint("MissingPermission")
	@Override
	protected boolean doActive() {
		// Returns true only on the change from inactive to active; a repeated call returns false.
		// The flag is raised before any lookup, so it stays active even if the request below
		// fails.
		if (!this.mActiveState) {
			this.mActiveState = true;

			// The manager and provider are looked up once and reused across activations.
			if (this.mLocationManager == null) {
				this.initLocationManager();
			}
			if (this.mLocationManager != null) {
				try {
					// A throw from the request, for example without location permission, is logged
					// and the controller still counts as active.
					this.mLocationManager.requestLocationUpdates(mLocationProvider, 3000, 3, this.mLocationListener);
				} catch (Throwable e) {
					RVLogger.e("RVEmbedMapView", e);
				}
			}

			return true;
		}
		return false;
	}

	@SuppressLint("MissingPermission")
	@Override
	protected boolean doDeactivate() {
		// Returns true only when the controller was active; otherwise nothing is removed.
		if (this.mActiveState) {
			this.mActiveState = false;

			if (this.mLocationManager != null) {
				this.mLocationManager.removeUpdates(this.mLocationListener);
			}

			return true;
		}
		return false;
	}

	protected void initLocationManager()
	{
		try
		{
			Context c = this.mMapContainer.getContext();
			if (c != null)
			{
				mLocationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

				Criteria criteria = new Criteria();
				// Coarse accuracy, low power and allowed cost favour a cheap provider over
				// precision.
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				// With enabledOnly set to true, only a currently enabled provider is returned, or
				// null when none is.
				mLocationProvider = mLocationManager.getBestProvider(criteria, true);
			}
		}
		catch (Throwable e)
		{
			// Failures are only logged; doActive checks the manager for null before requesting
			// updates.
			RVLogger.e("RVEmbedMapView", e);
		}
	}
}
