/*
 * Delivers location updates from an embedder-supplied location manager to engine listeners. Each
 * engine listener is wrapped once in a fan-out listener that also notifies the default listener.
 * The wrapper is cached in a map keyed by the original listener, so removeUpdates can find the
 * exact object that was registered with the manager. Both request methods pass zero for the time
 * and distance arguments, and every call does nothing while the manager field is null. The manager
 * and default listener are package-visible fields read at call time, and the map is not
 * synchronized.
 */
package com.uc.sdk_glue;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.uc.webkit.LocationUpdateProvider;
import com.uc.webview.export.extension.ILocationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationManagerAdapter implements LocationUpdateProvider {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LocationManagerAdapter INSTANCE;

    private HashMap<LocationListener, MultiLocationListener> listenerMap = new HashMap<LocationListener, MultiLocationListener>();
    ILocationManager locationManager;
    LocationListener defaultListener;

    public static LocationManagerAdapter getInstance() {
        if (INSTANCE == null) {
            synchronized (LocationManagerAdapter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationManagerAdapter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The default listener is captured when a wrapper is first built, so a later change to
     * defaultListener does not reach listeners that are already wrapped. Repeated requests with
     * the same listener reuse one wrapper, so the manager receives the same object each time. A
     * null listener is a valid HashMap key and yields a wrapper that holds only the default
     * listener.
     */
    private MultiLocationListener wrapListener(LocationListener listener) {
        MultiLocationListener mLocationListener = listenerMap.get(listener);
        if (mLocationListener == null) {
            mLocationListener = new MultiLocationListener(listener, defaultListener);
            listenerMap.put(listener, mLocationListener);
        }
        return mLocationListener;
    }

    @Override
    public void requestUpdates(String provider, LocationListener listener) {
        if (locationManager != null) {
            locationManager.requestLocationUpdates(provider, 0l, 0.0f, wrapListener(listener));
        }
    }

    @Override
    public void requestUpdatesWithUrl(String provider, String url, LocationListener listener) {
        if (locationManager != null) {
            locationManager.requestLocationUpdatesWithUrl(provider, 0l, 0.0f, wrapListener(listener), url);
        }
    }

    @Override
    public void removeUpdates(LocationListener listener) {
        // Nothing is removed, and the map entry is kept, when the listener was never wrapped or
        // when the manager is null.
        MultiLocationListener lis = listenerMap.get(listener);
        if (locationManager != null && lis != null) {
            locationManager.removeUpdates(lis);
            if (listenerMap.containsKey(listener)) {
                listenerMap.remove(listener);
            }
        }
    }

    /**
     * Holds up to two targets, notified in order: first the wrapped listener, then the default
     * listener, each added only if non-null. The list does not change after construction.
     */
    final class MultiLocationListener implements LocationListener {

        private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();

        public MultiLocationListener(LocationListener listener, LocationListener extraListener) {
            if (listener != null) {
                listeners.add(listener);
            }
            if (extraListener != null) {
                listeners.add(extraListener);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // Null locations are dropped here. The provider and status callbacks below have no
            // such check and pass their arguments through as given.
            if (location == null) {
                return;
            }
            if (listeners.isEmpty()) {
                return;
            }
            for (LocationListener listener : listeners) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listeners.isEmpty()) {
                return;
            }
            for (LocationListener listener : listeners) {
                listener.onProviderDisabled(provider);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listeners.isEmpty()) {
                return;
            }
            for (LocationListener listener : listeners) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listeners.isEmpty()) {
                return;
            }
            for (LocationListener listener : listeners) {
                listener.onStatusChanged(provider, status, extras);
            }
        }

    }
}
