/*
 * Accumulates coordinates in a map SDK LatLngBounds.Builder and produces wrapped LatLngBounds.
 * Callers chain include calls, since include returns this, and then call build. Each instance
 * starts from a fresh SDK builder made in its constructor.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class LatLngBoundsBuilderImpl extends AMap3DSDKNode<LatLngBounds.Builder> implements ILatLngBounds.IBuilder<LatLngBounds.Builder> {
    public LatLngBoundsBuilderImpl() {
        super(new LatLngBounds.Builder());
    }

    @Override
    public ILatLngBounds build() {
        // A null SDK result yields null instead of a wrapper.
        LatLngBounds latLngBounds = mSDKNode.build();
        if (latLngBounds != null) {
            return new LatLngBoundsImpl(latLngBounds);
        }
        return null;
    }

    @Override
    public ILatLngBounds.IBuilder<LatLngBounds.Builder> include(ILatLng latLng) {
        // Points that are null or not backed by an SDK LatLng are dropped without error, so they
        // never widen the bounds.
        if (latLng != null) {
            Object latlanNode = latLng.getSDKNode();
            if (latlanNode instanceof LatLng) {
                mSDKNode.include((LatLng) latlanNode);
            }
        }
        return this;
    }
}
