// Stand-in for the AMap search SDK's geocoder: this build reaches no geocoding server, so a reverse geocoding query (a(RegeocodeQuery)) ends in an AMapException.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    private final Context context;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    /** Finds the address of a point. */
    public RegeocodeAddress a(RegeocodeQuery query) throws AMapException {
        throw new AMapException("no geocoding server reachable");
    }
}
