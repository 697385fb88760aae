/*
 * Wraps the map SDK's rectangular bounds object so callers read its corners as RVLatLng values,
 * and provides a Builder that gets a native bounds builder from the SDK factory chosen for a
 * MapSDKContext. Points go to the builder through include, then build wraps the native result in a
 * new RVLatLngBounds. Each step allows for a missing SDK object: the accessors and build return
 * null, and include just returns the builder. A null result therefore means either no SDK object
 * was available or the SDK produced nothing.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 矩形经纬度范围，包装地图 SDK 的 ILatLngBounds
 */
public class RVLatLngBounds extends RVMapSDKNode<ILatLngBounds> {
    private static final String TAG = "RVLatLngBounds";

    public RVLatLngBounds(ILatLngBounds sdkNode) {
        super(sdkNode, sdkNode);
        // A null SDK node is only logged, not rejected; the object is still created and both
        // corner accessors then return null.
        if (mSDKNode == null) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    /**
     * 获取矩形的东北角坐标
     *
     * @return RVLatLng
     */
    public RVLatLng northeast() {
        if (mSDKNode != null) {
            ILatLng iLatLng = mSDKNode.northeast();
            if (iLatLng != null) {
                // Each call wraps the SDK corner in a new RVLatLng, so two calls return distinct
                // wrapper objects.
                return new RVLatLng(iLatLng);
            }
        }
        return null;
    }

    /**
     * 获取矩形的西南角坐标
     *
     * @return RVLatLng
     */
    public RVLatLng southwest() {
        if (mSDKNode != null) {
            ILatLng iLatLng = mSDKNode.southwest();
            if (iLatLng != null) {
                return new RVLatLng(iLatLng);
            }
        }
        return null;
    }

    public static class Builder extends RVMapSDKNode<ILatLngBounds.IBuilder> {

        public Builder(MapSDKContext context) {
            super(context);
            IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
            // When no factory matches the context the builder has no SDK node, so include does
            // nothing and build returns null.
            mSDKNode = factory != null ? factory.newLatLngBoundsBuilder() : null;
        }

        /**
         * 构造 RVLatLngBounds
         *
         * @return RVLatLngBounds
         */
        public RVLatLngBounds build() {
            if (mSDKNode != null) {
                ILatLngBounds iLatLngBounds = mSDKNode.build();
                if (iLatLngBounds != null) {
                    return new RVLatLngBounds(iLatLngBounds);
                }
            }
            return null;
        }

        /**
         * 将坐标加入矩形范围
         *
         * @param position
         * @return
         */
        public Builder include(RVLatLng position) {
            if (mSDKNode != null && position != null) {
                // Null positions are skipped rather than passed to the SDK builder; the builder is
                // returned either way so calls can be chained.
                mSDKNode.include(position.getSDKNode());
            }
            return this;
        }
    }
}
