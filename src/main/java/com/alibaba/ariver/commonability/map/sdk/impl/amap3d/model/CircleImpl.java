/*
 * Wraps a map SDK Circle and exposes only remove to the generic circle API.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.Circle;

public class CircleImpl extends AMap3DSDKNode<Circle> implements ICircle<Circle> {
    public CircleImpl(Circle sdkNode) {
        super(sdkNode);
    }

    @Override
    public void remove() {
        // Without a wrapped circle the call does nothing.
        if (mSDKNode != null) {
            mSDKNode.f();
        }
    }
}
