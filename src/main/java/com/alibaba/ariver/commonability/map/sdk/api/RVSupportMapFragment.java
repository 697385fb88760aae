/*
 * Creates a support map fragment with the factory of the current map SDK. When the current SDK is
 * the web map, an AMap 2D or 3D SDK is used in its place, and a 2D or 3D SDK is initialized with
 * the process context before the fragment is made. getMap wraps the fragment's IAMap in a new
 * RVAMap.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVSupportMapFragment<T> extends RVMapSDKNode<ISupportMapFragment<T>> {

    private static final String TAG = "RVSupportMapFragment";

    public RVSupportMapFragment(){
        this(null);
    }

    public RVSupportMapFragment(IAMapOptions amapOptions) {
        try {
            Context context = ProcessUtils.getContext();
            mMapSDK = RVMapSDKUtils.getCurrentSDK();
            // The web map cannot back this fragment here, so it is replaced: AMap2D when
            // RVMapSDKUtils reports a 2D SDK, otherwise AMap3D.
            if(isWebMapSdk()) {
                mMapSDK = RVMapSDKUtils.is2dMapSdk() ? MapSDKContext.MapSDK.AMap2D : MapSDKContext.MapSDK.AMap3D;
            }

            // Both branches call the same initializer. Any SDK other than 2D or 3D skips
            // initialization.
            if(is2dMapSdk()) {
                RVMapsInitializer.initialize(new RVMapSDKContext(mMapSDK), context);
            } else if(is3dMapSdk()) {
                RVMapsInitializer.initialize(new RVMapSDKContext(mMapSDK), context);
            }

            IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryBySDK(mMapSDK);
            if(factory != null) {
                // When options are given, they are passed to the factory.
                mSDKNode = (amapOptions != null) ? factory.newSupportMapFragment(amapOptions) : factory.newSupportMapFragment();
            }
        } catch (Throwable th) {
            RVLogger.e(TAG, "th=" + th);
        }
    }

    public T getSupportMapFragment() {
        return (mSDKNode != null) ? mSDKNode.getSupportMapFragment() : null;
    }

    public RVAMap getMap() {
        if(mSDKNode != null) {
            IAMap aMap = mSDKNode.getMap();
            return (aMap != null) ? new RVAMap(aMap) : null;
        }
        return null;
    }
}
