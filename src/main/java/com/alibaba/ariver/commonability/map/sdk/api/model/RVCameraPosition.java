/*
 * Holds a camera state (target, zoom, tilt, bearing and an abroad flag) copied from an SDK camera
 * position node. It is built either around an existing SDK node, or from an RVLatLng and angles
 * through the SDK factory matched to that point.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 地图位置
 */
public class RVCameraPosition extends RVMapSDKNode<ICameraPosition> {
    private static final String TAG = "RVCameraPosition";

    /**
     * These fields are a snapshot taken in init and are not updated if the SDK node changes later.
     */
    public RVLatLng target;
    public float zoom;
    public float tilt;
    public float bearing;
    public boolean isAbroad;

    public RVCameraPosition(ICameraPosition innerPosition) {
        super(innerPosition, innerPosition);

        init();
    }

    private void init() {
        if (mSDKNode != null) {
            target = mSDKNode.target() != null ? new RVLatLng(mSDKNode.target()) : null;
            zoom = mSDKNode.zoom();
            tilt = mSDKNode.tilt();
            bearing = mSDKNode.bearing();
            isAbroad = mSDKNode.isAbroad();
        }
    }

    public RVCameraPosition(RVLatLng latLng, float zoom, float tilt, float bearing) {
        super(latLng);
        if (latLng == null) {
            RVLogger.w(TAG, "latLng is null for default");
            // With no point, no SDK node is created and the fields stay at Java defaults: a null
            // target and zeros.
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(latLng);
        try {
            mSDKNode = (factory != null) ? factory.newCameraPosition((ILatLng) latLng.getSDKNode(), zoom, tilt, bearing) : null;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        init();
    }
}
