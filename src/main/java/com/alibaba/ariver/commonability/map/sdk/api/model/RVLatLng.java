/*
 * Latitude and longitude point backed by an SDK LatLng node. It either wraps an existing node or
 * creates one through the factory for the context's map SDK. For 2D map SDKs, the coordinates
 * first pass through MapCompat's wrap helpers before the node is built.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapCompat;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 经纬度模型
 */
public class RVLatLng extends RVMapSDKNode<ILatLng> {
    private static final String TAG = "RVLatLng";

    public RVLatLng(ILatLng latLng) {
        super(latLng, latLng);
    }

    public RVLatLng(MapSDKContext sdkContext, double latitude, double longitude) {
        super(sdkContext);

        if (sdkContext == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }

        // The factory is looked up by mMapSDK rather than by context, so this depends on the
        // superclass constructor having set that field.
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryBySDK(mMapSDK);
        try {
            mSDKNode = (factory != null) ? factory.newLatLng(is2dMapSdk() ? MapCompat.wrapCompatLatitude(latitude) : latitude,
                    is2dMapSdk() ? MapCompat.wrapCompatLongitude(longitude) : longitude) : null;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }

    }

    /**
     * 获取纬度
     */
    public double getLatitude() {
        // Without a node both getters return 0, which cannot be told apart from a real point at
        // 0,0.
        return mSDKNode != null ? mSDKNode.latitude() : 0;
    }

    /**
     * 获取经度
     */
    public double getLongitude() {
        return mSDKNode != null ? mSDKNode.longitude() : 0;
    }
}
