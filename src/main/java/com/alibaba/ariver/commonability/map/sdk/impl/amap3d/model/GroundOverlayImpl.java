/*
 * Wraps a map SDK GroundOverlay and forwards visibility, removal and image changes to it. Each
 * method is a no-op when no overlay is wrapped, and isVisible then reports false.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.GroundOverlay;

public class GroundOverlayImpl extends AMap3DSDKNode<GroundOverlay> implements IGroundOverlay<GroundOverlay> {
    public GroundOverlayImpl(GroundOverlay sdkNode) {
        super(sdkNode);
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.b();
        }
        return false;
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.c();
        }
    }

    @Override
    public void setImage(IBitmapDescriptor descriptor) {
        // A null descriptor, or one whose node is not an SDK BitmapDescriptor, is ignored, so the
        // overlay keeps its current image rather than being cleared.
        if (mSDKNode != null && descriptor != null) {
            Object bitmapDescriptor = descriptor.getSDKNode();
            if (bitmapDescriptor instanceof BitmapDescriptor) {
                mSDKNode.setImage((BitmapDescriptor) bitmapDescriptor);
            }
        }
    }

    @Override
    public void setVisible(boolean b) {
        if (mSDKNode != null) {
            mSDKNode.a(b);
        }
    }
}
