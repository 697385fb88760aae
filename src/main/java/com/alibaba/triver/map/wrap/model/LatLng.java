/*
 * Immutable, serializable latitude-longitude pair, held in two final doubles that only the
 * constructor sets. It is separate from the AMap LatLng used in MapUtils.
 */
package com.alibaba.triver.map.wrap.model;

import java.io.Serializable;

public class LatLng implements Serializable {
    public final double mLatitude;
    public final double mLongitude;

    public LatLng(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }
}
