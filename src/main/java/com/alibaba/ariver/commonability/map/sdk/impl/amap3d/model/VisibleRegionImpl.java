/*
 * Exposes the bounds of an AMap 3D VisibleRegion through IVisibleRegion, wrapping the SDK's
 * latLngBounds field in a new LatLngBoundsImpl on each call.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.VisibleRegion;

public class VisibleRegionImpl extends AMap3DSDKNode<VisibleRegion> implements IVisibleRegion<VisibleRegion> {

    public VisibleRegionImpl(VisibleRegion sdkNode) {
        super(sdkNode);
    }

    @Override
    public ILatLngBounds latLngBounds() {
        // Returns null, not an empty bounds, when either the region or its bounds field is
        // missing.
        if (mSDKNode != null && mSDKNode.latLngBounds != null) {
            return new LatLngBoundsImpl(mSDKNode.latLngBounds);
        }
        return null;
    }

}
