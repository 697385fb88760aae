/*
 * Adapts an AMap 3D Polyline to the IPolyline interface and converts points in both directions.
 * Reads wrap each SDK LatLng in a LatLngImpl, and writes unwrap each ILatLng to its SDK object.
 * Every call checks mSDKNode first, and when it is null the call does nothing, returns an empty
 * list or returns false.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class PolylineImpl extends AMap3DSDKNode<Polyline> implements IPolyline<Polyline> {

    public PolylineImpl(Polyline polyline) {
        super(polyline);
    }

    @Override
    public List<ILatLng> getPoints() {
        // Never returns null: the list is empty when the node or its point list is missing. Null
        // entries from the SDK are dropped, so the result can be shorter than the SDK's own list.
        List<ILatLng> latLngList = new ArrayList<ILatLng>();
        if (mSDKNode != null) {
            List<LatLng> latLngs = mSDKNode.getPoints();
            if (latLngs != null) {
                for (LatLng latLng : latLngs) {
                    if (latLng != null) {
                        latLngList.add(new LatLngImpl(latLng));
                    }
                }
            }
        }
        return latLngList;
    }

    @Override
    public boolean isVisible() {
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
    public void setCustomTexture(IBitmapDescriptor bitmapDescriptor) {
        if (mSDKNode != null) {
            // Only a descriptor whose underlying object is an AMap BitmapDescriptor is applied;
            // any other type is ignored without error.
            Object sdkNode = bitmapDescriptor.getSDKNode();
            if (sdkNode instanceof BitmapDescriptor) {
                mSDKNode.setCustomTexture((BitmapDescriptor) sdkNode);
            }
        }
    }

    @Override
    public void setPoints(List<ILatLng> points) {
        // A null list keeps the existing points, the same as a missing node.
        if (mSDKNode != null && points != null) {
            List latLngList = new ArrayList();
            for (ILatLng latLng : points) {
                latLngList.add(latLng.getSDKNode());
            }
            mSDKNode.setPoints(latLngList);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

}
