/*
 * Converts between screen pixels and geographic points for an AMap 3D Projection behind
 * IProjection. Each method returns null instead of throwing when the wrapped projection or the
 * argument is null. SDK results are wrapped in LatLngImpl or VisibleRegionImpl, while screen
 * positions come back as plain android Points.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IVisibleRegion;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.VisibleRegionImpl;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class ProjectionImpl extends AMap3DSDKNode<Projection> implements IProjection<Projection> {

    public ProjectionImpl(Projection projection) {
        super(projection);
    }

    @Override
    public ILatLng fromScreenLocation(Point point) {
        if ( mSDKNode != null && point != null ) {
            LatLng latLng = mSDKNode.a(point);
            // A null SDK result is passed on as null rather than wrapped.
            return latLng != null ? new LatLngImpl(latLng) : null;
        }
        return null;
    }

    @Override
    public IVisibleRegion getVisibleRegion() {
        if ( mSDKNode != null ) {
            VisibleRegion visibleRegion = mSDKNode.a();
            return visibleRegion != null ? new VisibleRegionImpl(visibleRegion) : null;
        }
        return null;
    }

    @Override
    public Point toScreenLocation(ILatLng latLng) {
        if ( mSDKNode != null && latLng != null ) {
            Object innerLatLng = latLng.getSDKNode();
            // An ILatLng whose inner object is not an AMap LatLng is not converted, and it gives
            // null just as a null argument does.
            if (innerLatLng instanceof LatLng ) {
                return mSDKNode.a((LatLng) innerLatLng);
            }
        }
        return null;
    }

}
