// Stand-in for the AMap 2D map SDK: the options a marker is added with (its icon).
package com.amap.api.maps2d.model;

public final class MarkerOptions {
    private BitmapDescriptor icon;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
