package com.alibaba.ariver.commonability.map.sdk.api.mapcore;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/**
 * 坐标转变
 */
public class RVMapProjection {

    /**
     * 屏幕坐标转经纬度
     * @param sdkContext sdk上下文
     * @param x 屏幕x坐标
     * @param y 屏幕y坐标
     * @param geoPoint  geoPoint.x 经度  geoPoint.y 纬度
     */
    public static boolean geo2LonLat(MapSDKContext sdkContext, int x, int y, RVDPoint geoPoint) {
        // Returns false when no factory or projection exists for the context, leaving geoPoint
        // untouched.
        IMapProjection mapProjection = getMapProjection(sdkContext);
        if (mapProjection != null) {
            return mapProjection.geo2LonLat(x, y, geoPoint);
        }
        return false;
    }

    /**
     * 经纬度转屏幕坐标
     * @param sdkContext sdk上下文
     * @param longitude 经度
     * @param latitude 纬度
     * @param point 屏幕坐标
     */
    public static boolean lonLat2Geo(MapSDKContext sdkContext, double longitude, double latitude, Point point) {
        // Returns false when no projection is available; point is written only by the SDK call.
        IMapProjection mapProjection = getMapProjection(sdkContext);
        if (mapProjection != null) {
            return mapProjection.lonLat2Geo(longitude, latitude, point);
        }
        return false;
    }

    /**
     * The projection is a static, factory-wide object, so the same instance serves every map of
     * that SDK.
     */
    private static IMapProjection getMapProjection(MapSDKContext sdkContext) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        return (factory != null) ? factory.staticMapProjection() : null;
    }

}
