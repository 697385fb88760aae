/*
 * Feeds Android location updates from a LocationManagerProxy into Chromium's
 * LocationProviderAdapter. setLocationManager stores the proxy and passes this object to
 * LocationProviderFactory; the two a overloads then request updates from either the GPS or the
 * network provider and set listening. The provider callbacks keep gpsEnabled and networkEnabled
 * current, and reportError forwards an error to the adapter only while listening with both flags
 * false. b removes the updates, clears both provider flags and stops listening, after which
 * incoming fixes are dropped.
 */
package com.uc.webkit.impl;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.uc.webkit.LocationManagerProxy;
import com.uc.webkit.WebSettingsManager;

import org.chromium.device.geolocation.LocationProviderAdapter;
import org.chromium.device.geolocation.LocationProviderFactory;

public final class GeolocationListener extends WebSettingsManager
        implements LocationListener, org.chromium.device.geolocation.a {
    public LocationManagerProxy locationManager;
    private boolean gpsEnabled;
    private boolean listening;
    private boolean networkEnabled;

    @Override
    public final void setLocationManager(LocationManagerProxy locationmanager) {
        // A null proxy is ignored, so any earlier proxy stays in place and the factory is not
        // called.
        if (locationmanager == null) {
            return;
        } else {
            locationManager = locationmanager;
            LocationProviderFactory.a(this);
            return;
        }
    }

    @Override
    public final void b() {
        // Without a proxy there are no updates to remove, yet listening is still cleared so later
        // fixes are dropped.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            gpsEnabled = false;
            networkEnabled = false;
        }
        listening = false;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Fixes that arrive before a start call or after b() are discarded.
        if (listening) {
            LocationProviderAdapter.a(location);
        }
    }

    @Override
    public final void onProviderDisabled(String s) {
        if ("network".equals(s))
            networkEnabled = false;
        else if ("gps".equals(s))
            gpsEnabled = false;
        // Called on every disable, but nothing is forwarded while the other provider is still
        // enabled; for example, disabling gps while networkEnabled is true reports no error. An
        // unknown provider name changes no flag but still reaches this check.
        reportError("The last location provider was disabled");
    }

    @Override
    public final void onProviderEnabled(String s) {
        if ("network".equals(s))
            networkEnabled = true;
        else if ("gps".equals(s))
            gpsEnabled = true;
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
        // Status 2 is LocationProvider.AVAILABLE and sets the matching flag true; any other status
        // sets it false. After status 2 the reportError call stays silent, because one flag is now
        // true.
        boolean flag = false;
        if (i == 2)
            flag = true;
        if ("network".equals(s))
            networkEnabled = flag;
        else if ("gps".equals(s))
            gpsEnabled = flag;
        reportError("The last location provider is no longer available");
    }

    // Reports an error only once no provider is left while listening.
    private void reportError(String s) {
        if (listening && !networkEnabled && !gpsEnabled) {
            LocationProviderAdapter.a(s);
        }
    }

    /**
     * flag true requests GPS and false requests network. A missing permission or unknown provider
     * leaves that flag as it was and reports an error if no provider is left. listening still
     * becomes true.
     */
    @Override
    public final void a(boolean flag) {
        if (locationManager != null) {
            try {
                if (flag) {
                    locationManager.requestUpdates("gps", this);
                    gpsEnabled = true;
                } else {
                    locationManager.requestUpdates("network", this);
                    networkEnabled = true;
                }
            } catch (SecurityException securityexception) {
                // listening is set before reportError because the check inside it requires
                // listening; the flag for the provider that failed keeps its old value.
                listening = true;
                reportError("Failed to start location provider");
            } catch (IllegalArgumentException illegalargumentexception) {
                listening = true;
                reportError("Failed to start location provider");
            }
        }
        listening = true;
    }

    /**
     * Behaves like a(boolean) but also passes s to requestUpdates; the failure handling and the
     * final listening = true are identical.
     */
    @Override
    public final void a(boolean flag, String s) {
        if (locationManager != null) {
            try {
                if (flag) {
                    locationManager.requestUpdates("gps", s, this);
                    gpsEnabled = true;
                } else {
                    locationManager.requestUpdates("network", s, this);
                    networkEnabled = true;
                }
            } catch (SecurityException securityexception) {
                listening = true;
                reportError("Failed to start location provider");
            } catch (IllegalArgumentException illegalargumentexception) {
                listening = true;
                reportError("Failed to start location provider");
            }
        }
        listening = true;
    }
}
