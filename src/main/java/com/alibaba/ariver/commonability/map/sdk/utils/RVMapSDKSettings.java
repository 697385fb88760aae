/*
 * Process-wide holder, reached through INSTANCE, for the currently selected map SDK and two cached
 * flags. One flag records whether the Mapbox class can be loaded, the other whether a config
 * switch enables the web map SDK. Each flag starts at -1 and is resolved to 0 or 1 on its first
 * query, then never checked again.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import com.alibaba.ariver.commonability.map.api.uitls.RVMapConfigUtils;

public class RVMapSDKSettings {

    public static final String CLASS_MAP_BOX = "com.autonavi.mapboxsdk.Mapbox";

    public static RVMapSDKSettings INSTANCE = new RVMapSDKSettings();

    private int mWebMapSDKEnabled = -1;// -1：检测中；0：否；1：是
    private MapSDKContext.MapSDK mCurrentSDK;
    // mapbox 是否存在
    private int mMapBoxExists = -1;// -1：检测中；0：否；1：是

    /**
     * 单例，避免此类被外部继承后创建对象
     */
    private RVMapSDKSettings() {
    }

    public void clearCurrentSDK() {
        mCurrentSDK = null;
    }

    public MapSDKContext.MapSDK getCurrentSDK() {
        return mCurrentSDK;
    }

    public boolean isMapBoxExists() {
        // Catching Throwable means even a linkage error while loading the class counts as absent.
        if (mMapBoxExists != -1) {
            return mMapBoxExists == 1;
        }
        try {
            Class.forName(CLASS_MAP_BOX);
            mMapBoxExists = 1;
        } catch (Throwable ex) {
            mMapBoxExists = 0;
        }
        return mMapBoxExists == 1;
    }

    /**
     * 是否使用 web-map-sdk
     */
    public boolean isWebSdkEnabled() {
        if (mWebMapSDKEnabled == -1) {
            try {
                // A failure to read the config is cached as disabled, the same as an explicit
                // false.
                boolean enableWebMapSDK = RVMapConfigUtils.getConfigBooleanOfIntString("ta_map_web_sdk_enable", false);
                mWebMapSDKEnabled = enableWebMapSDK ? 1 : 0;
            } catch (Throwable ex) {
                mWebMapSDKEnabled = 0;
            }
        }
        return mWebMapSDKEnabled == 1;
    }

    public void setCurrentSDK(MapSDKContext.MapSDK currentSDK) {
        mCurrentSDK = currentSDK;
    }

}
