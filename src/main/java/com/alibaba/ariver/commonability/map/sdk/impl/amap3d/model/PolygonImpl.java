/*
 * Wraps an AMap 3D Polygon so callers can drive it through the SDK-neutral IPolygon interface.
 * Each method forwards to the wrapped node in mSDKNode, and does nothing (or reports not visible)
 * when that node is null. Point lists arrive as ILatLng wrappers and are unwrapped to their SDK
 * objects before being handed to the polygon.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class PolygonImpl extends AMap3DSDKNode<Polygon> implements IPolygon<Polygon> {

    public PolygonImpl(Polygon polygon) {
        super(polygon);
    }

    @Override
    public boolean isVisible() {
        // A missing node reports false rather than throwing, so callers cannot tell a hidden
        // polygon from an absent one.
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        }
        return false;
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public void setFillColor(int fillColor) {
        if (mSDKNode != null) {
            mSDKNode.setFillColor(fillColor);
        }
    }

    @Override
    public void setPoints(List<ILatLng> roundPoints) {
        // A null list leaves the current outline untouched; an empty list is still forwarded as an
        // empty list.
        if (roundPoints == null) {
            return ;
        }
        
        if (mSDKNode != null) {
            // Built as a raw list so each wrapper's getSDKNode result can be added without a cast;
            // the order follows roundPoints.
            List openPoints = new ArrayList();
            for (ILatLng latLng : roundPoints) {
                openPoints.add(latLng.getSDKNode());
            }
            mSDKNode.setPoints(openPoints);
        }
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeColor(strokeColor);
        }
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }
}
