// Stand-in for the AMap maps SDK: makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    /** To the given position. */
    public static CameraUpdate a(CameraPosition position) {
        return new CameraUpdate(position, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return a(position);
    }

    /** To the given target and zoom. */
    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom), null);
    }

    /** To the given zoom, keeping the target. */
    public static CameraUpdate c(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
