/*
 * Converts between integer geo coordinates and longitude/latitude through static MapProjection
 * methods. Each result is copied out of an SDK point type into the caller's RVDPoint or Android
 * Point.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.mapcore;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.mapcore.IMapProjection;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

public class MapProjectionImpl extends AMap3DSDKNode<MapProjection> implements IMapProjection<MapProjection> {
    public MapProjectionImpl(MapProjection mapProjection) {
        super(mapProjection);
    }

    @Override
    public boolean geo2LonLat(int x, int y, RVDPoint outPoint) {
        DPoint dPoint = new DPoint();
        MapProjection.geo2LonLat(x, y, dPoint);
        outPoint.x = dPoint.x;
        outPoint.y = dPoint.y;
        return true;
    }

    @Override
    public boolean lonLat2Geo(double lon, double lat, Point point) {
        // Mirror of geo2LonLat: the integer IPoint result is copied into point, which must be
        // non-null, and true is always returned.
        IPoint iPoint = new IPoint();
        MapProjection.lonLat2Geo(lon, lat, iPoint);
        point.x = iPoint.x;
        point.y = iPoint.y;
        return true;
    }
}
