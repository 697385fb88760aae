/*
 * Fluent builder for circle overlay options that forwards each setting to an SDK circle options
 * node, created by the factory for the given context. Every setter returns this so that calls
 * chain, and each one silently does nothing when the node is missing.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 圆形参数
 */
public class RVCircleOptions extends RVMapSDKNode<ICircleOptions> {
    private static final String TAG = "RVCircleOptions";

    public RVCircleOptions(MapSDKContext sdkContext) {
        super(sdkContext);

        if (sdkContext == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            // With a null context the builder stays empty, and later setters are no-ops rather
            // than errors.
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        mSDKNode = (factory != null) ? factory.newCircleOptions() : null;

    }

    public RVCircleOptions center(RVLatLng latLng) {
        // A null center is ignored, which keeps whatever center the SDK node already has.
        if (mSDKNode != null && latLng != null) {
            // The result of getSDKNode is cast to ILatLng, so a point whose node is of another
            // type throws ClassCastException here.
            mSDKNode.center((ILatLng) latLng.getSDKNode());
        }
        return this;
    }

    public RVCircleOptions radius(double radius) {
        if (mSDKNode != null) {
            mSDKNode.radius(radius);
        }
        return this;
    }

    public RVCircleOptions fillColor(int fillColor) {
        if (mSDKNode != null) {
            mSDKNode.fillColor(fillColor);
        }
        return this;
    }

    public RVCircleOptions strokeColor(int strokeColor) {
        if (mSDKNode != null) {
            mSDKNode.strokeColor(strokeColor);
        }
        return this;
    }

    public RVCircleOptions strokeWidth(float strokeWidth) {
        if (mSDKNode != null) {
            mSDKNode.strokeWidth(strokeWidth);
        }
        return this;
    }
}
