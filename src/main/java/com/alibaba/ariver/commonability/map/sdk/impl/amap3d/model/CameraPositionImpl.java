/*
 * Exposes a map SDK CameraPosition, with its target, zoom, tilt, bearing and abroad flag, through
 * the generic camera API. It can wrap an existing position or build a new one from a wrapped
 * LatLng. Each getter tolerates a missing SDK node by returning 0, false or null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraPositionImpl extends AMap3DSDKNode<CameraPosition> implements ICameraPosition<CameraPosition> {
    public CameraPositionImpl(CameraPosition sdkNode) {
        super(sdkNode);
    }

    public CameraPositionImpl(ILatLng<LatLng> target, float zoom, float tilt, float bearing) {
        // target must be non-null, and its node must be an SDK LatLng, since getSDKNode is called
        // on it directly.
        super(new CameraPosition(target.getSDKNode(), zoom, tilt, bearing));
    }

    @Override
    public float bearing() {
        if (mSDKNode != null) {
            return mSDKNode.bearing;
        }
        return 0.0f;
    }

    @Override
    public boolean isAbroad() {
        if (mSDKNode != null) {
            return mSDKNode.isAbroad;
        }
        return false;
    }

    @Override
    public ILatLng target() {
        // Each call builds a new LatLngImpl around the SDK target. Null comes back when there is
        // no camera or no target.
        if (mSDKNode != null && mSDKNode.target != null) {
            return new LatLngImpl(mSDKNode.target);
        }
        return null;
    }

    @Override
    public float tilt() {
        if (mSDKNode != null) {
            return mSDKNode.tilt;
        }
        return 0.0f;
    }

    @Override
    public float zoom() {
        if (mSDKNode != null) {
            return mSDKNode.zoom;
        }
        return 0.0f;
    }
}
