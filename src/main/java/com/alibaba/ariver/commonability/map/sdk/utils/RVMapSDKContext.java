/*
 * A MapSDKContext that holds one fixed SDK choice and answers each type check by comparing against
 * it. The no-argument form and a null other context both give AMap3D, and the boolean form picks
 * AMap2D or AMap3D.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

public class RVMapSDKContext implements MapSDKContext {

    protected MapSDK mMapSDK;

    public RVMapSDKContext() {
        this(MapSDK.AMap3D);
    }

    public RVMapSDKContext(MapSDK mapSDK) {
        mMapSDK = mapSDK;
    }

    public RVMapSDKContext(MapSDKContext otherContext) {
        this(otherContext != null ? otherContext.getMapSDK() : MapSDK.AMap3D);
    }

    public RVMapSDKContext(boolean use2dMap) {
        this(use2dMap ? MapSDK.AMap2D : MapSDK.AMap3D);
    }

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }

    @Override
    public boolean is2dMapSdk() {
        return mMapSDK == MapSDK.AMap2D;
    }

    @Override
    public boolean is3dMapSdk() {
        return mMapSDK == MapSDK.AMap3D;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    @Override
    public boolean isWebMapSdk() {
        return mMapSDK == MapSDK.WebMap;
    }

}
