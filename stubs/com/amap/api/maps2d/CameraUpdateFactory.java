// Stand-in for the AMap 2D map SDK: camera moves to a point (a(LatLng)) or to a zoom level (a(float)).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Moves the camera to a point, keeping the zoom. */
    public static CameraUpdate a(LatLng target) {
        return new CameraUpdate(target, null);
    }

    /** Zooms to a level, keeping the point. */
    public static CameraUpdate a(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
