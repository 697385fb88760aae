/*
 * A generic base that pairs a map-SDK context with the underlying SDK object of type T. Subclasses
 * keep that object in mSDKNode, and getSDKNode exposes it.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;

public class RVMapSDKNode<T> extends RVMapSDKContext implements IMapSDKNode<T>{

    protected T mSDKNode;
    public RVMapSDKNode(){
        super();
    }
    public RVMapSDKNode(MapSDKContext.MapSDK sdk) {
        super(sdk);
    }
    public RVMapSDKNode(MapSDKContext context) {
        super(context);
    }
    public RVMapSDKNode(MapSDKContext.MapSDK sdk, T sdkNode){
        super(sdk);
        mSDKNode = sdkNode;
    }
    public RVMapSDKNode(MapSDKContext context, T sdkNode){
        super(context);
        mSDKNode = sdkNode;
    }
    /**
     * If the wrapped node is itself a MapSDKContext, its SDK is copied, so the wrapper reports the
     * same SDK as the object it wraps.
     */
    public RVMapSDKNode(T sdkNode){
        mSDKNode = sdkNode;
        if(mSDKNode instanceof MapSDKContext) {
            mMapSDK = ((MapSDKContext)mSDKNode).getMapSDK();
        }
    }

    @Override
    public T getSDKNode(){
        return mSDKNode;
    }

}
