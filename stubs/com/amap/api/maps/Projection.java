// Stand-in for the AMap maps SDK: turns a pixel of the map view into a point on earth (web mercator round the camera target).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /** The point shown at the pixel. */
    public LatLng a(Point pixel) {
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
        LatLng target = map.getCameraPosition().target;
        double cx = (target.longitude + 180) / 360 * scale;
        double sin = Math.sin(Math.toRadians(target.latitude));
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        double x = cx + pixel.x - map.getViewWidth() / 2.0;
        double y = cy + pixel.y - map.getViewHeight() / 2.0;
        double lng = x / scale * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
