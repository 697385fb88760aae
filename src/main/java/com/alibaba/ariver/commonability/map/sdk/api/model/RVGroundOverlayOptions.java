/*
 * Fluent builder for ground overlay options, which place an image over a geographic bounds. Each
 * setter forwards to an SDK options node created by the factory matched to the context, returns
 * this for chaining, and does nothing when the node is missing.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVGroundOverlayOptions extends RVMapSDKNode<IGroundOverlayOptions> {
    private static final String TAG = "RVGroundOverlayOptions";

    public RVGroundOverlayOptions(MapSDKContext sdkContext) {
        super(sdkContext);

        // With a null context no node is created, so the builder stays empty and its setters
        // become no-ops.
        if (sdkContext == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }

        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        // There is no try block here, so an exception from the factory reaches the caller.
        mSDKNode = (factory != null) ? factory.newGroundOverlayOptions() : null;
    }

    public RVGroundOverlayOptions anchor(float u, float v) {
        if (mSDKNode != null) {
            // u and v are forwarded unchanged, with no range check here.
            mSDKNode.anchor(u ,v);
        }
        return this;
    }

    public RVGroundOverlayOptions bearing(float bearing) {
        if (mSDKNode != null) {
            mSDKNode.bearing(bearing);
        }
        return this;
    }

    public RVGroundOverlayOptions image(RVBitmapDescriptor bitmapDescriptor) {
        // Null descriptors, like null bounds below, are ignored rather than clearing a previous
        // value.
        if (mSDKNode != null && bitmapDescriptor != null) {
            mSDKNode.image((IBitmapDescriptor) bitmapDescriptor.getSDKNode());
        }
        return this;
    }

    public RVGroundOverlayOptions positionFromBounds(RVLatLngBounds bounds) {
        if (mSDKNode != null && bounds != null) {
            mSDKNode.positionFromBounds((ILatLngBounds) bounds.getSDKNode());
        }
        return this;
    }

    public RVGroundOverlayOptions transparency(float transparency) {
        if (mSDKNode != null) {
            mSDKNode.transparency(transparency);
        }
        return this;
    }

    public RVGroundOverlayOptions visible(boolean visibility) {
        if (mSDKNode != null) {
            mSDKNode.visible(visibility);
        }
        return this;
    }

    public RVGroundOverlayOptions zIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.zIndex(zIndex);
        }
        return this;
    }

}
