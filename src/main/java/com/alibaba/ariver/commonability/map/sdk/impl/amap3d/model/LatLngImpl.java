/*
 * Wraps a map SDK LatLng, either built from latitude and longitude or taken as given, and reads
 * its coordinates back.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.LatLng;

public class LatLngImpl extends AMap3DSDKNode<LatLng> implements ILatLng<LatLng> {
    /**
     * Latitude comes first, then longitude, matching the SDK constructor; swapping them would
     * place the point elsewhere.
     */
    public LatLngImpl(double latitude, double longitude) {
        super(new LatLng(latitude, longitude));
    }

    public LatLngImpl(LatLng sdkNode) {
        super(sdkNode);
    }

    @Override
    public double latitude() {
        // 0 is returned when no node is wrapped, which cannot be told apart from a real coordinate
        // of 0.
        if (mSDKNode != null) {
            return mSDKNode.latitude;
        }
        return 0d;
    }

    @Override
    public double longitude() {
        if (mSDKNode != null) {
            return mSDKNode.longitude;
        }
        return 0d;
    }
}
