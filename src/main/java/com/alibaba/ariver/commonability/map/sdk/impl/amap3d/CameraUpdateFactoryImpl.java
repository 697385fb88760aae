/*
 * Builds camera updates for the AMap 3D SDK behind the ICameraUpdateFactory interface. Each method
 * either passes primitive values straight to a static CameraUpdateFactory overload, or first
 * unwraps an ILatLng, ICameraPosition or ILatLngBounds through getSDKNode and checks that the
 * inner object is the matching AMap model type. A non-null SDK result is wrapped in a
 * CameraUpdateImpl. A null argument, an inner object of another type, or a null SDK result all
 * give null, so callers must null-check the returned update.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactoryImpl extends AMap3DSDKNode<CameraUpdateFactory> implements ICameraUpdateFactory<CameraUpdateFactory>{

    public CameraUpdateFactoryImpl(CameraUpdateFactory cameraUpdateFactory) {
        super(cameraUpdateFactory);
    }

    @Override
    public ICameraUpdate changeBearing(float bearing) {
        // Primitive arguments need no unwrapping, so the bearing goes straight to the static
        // factory and only a non-null result is wrapped.
        CameraUpdate cameraUpdate = CameraUpdateFactory.a(bearing);
        return cameraUpdate != null ? new CameraUpdateImpl(cameraUpdate) : null;
    }

    @Override
    public ICameraUpdate changeLatLng(ILatLng latLng) {
        if ( latLng != null ) {
            Object inner = latLng.getSDKNode();
            // The instanceof check turns an ILatLng backed by some other model type into a null
            // return instead of a ClassCastException.
            if ( inner instanceof LatLng) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.a((LatLng) inner);
                if ( cameraUpdate != null ) {
                    return new CameraUpdateImpl(cameraUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate changeTilt(float tilt) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.b(tilt);
        return cameraUpdate != null ? new CameraUpdateImpl(cameraUpdate) : null;
    }

    @Override
    public ICameraUpdate newCameraPosition(ICameraPosition cameraPosition) {
        if ( cameraPosition != null ) {
            Object inner = cameraPosition.getSDKNode();
            if ( inner instanceof CameraPosition) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.a((CameraPosition) inner);
                if ( cameraUpdate != null ) {
                    return new CameraUpdateImpl(cameraUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate newLatLng(ILatLng latLng) {
        if ( latLng != null ) {
            Object inner = latLng.getSDKNode();
            if ( inner instanceof LatLng) {
                // newLatLng calls the single-argument b overload, while changeLatLng passes the
                // same LatLng to the a overload. Keep the two distinct when editing, because both
                // compile against either name.
                CameraUpdate cameraUpdate = CameraUpdateFactory.b((LatLng) inner);
                if ( cameraUpdate != null ) {
                    return new CameraUpdateImpl(cameraUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate newLatLngBounds(ILatLngBounds latLngBounds, int padding) {
        if ( latLngBounds != null ) {
            Object inner = latLngBounds.getSDKNode();
            if ( inner instanceof LatLngBounds ) {
                // padding is passed through unchanged. A bounds wrapper whose inner object is not
                // an AMap LatLngBounds gives null.
                CameraUpdate cameraUpdate = CameraUpdateFactory.a((LatLngBounds) inner, padding);
                if ( cameraUpdate != null ) {
                    return new CameraUpdateImpl(cameraUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate newLatLngBoundsRect(ILatLngBounds latLngBounds, int left, int top,
                                             int right, int bottom) {
        if ( latLngBounds != null ) {
            Object inner = latLngBounds.getSDKNode();
            if ( inner instanceof LatLngBounds ) {
                // Unlike newLatLngBounds, this passes four separate insets in left, top, right,
                // bottom order, which must match the parameter order of the SDK overload.
                CameraUpdate cameraUpdate = CameraUpdateFactory.a((LatLngBounds) inner,
                        left, top, right, bottom);
                if ( cameraUpdate != null ) {
                    return new CameraUpdateImpl(cameraUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate newLatLngZoom(ILatLng latLng, float zoom) {
        if ( latLng != null ) {
            Object inner = latLng.getSDKNode();
            if (inner instanceof LatLng) {
                // The point and the zoom go into one static call. The zoom is not range-checked
                // here, so any float reaches the SDK as given.
                CameraUpdate cameraUpdate = CameraUpdateFactory.a((LatLng) inner, zoom);
                if ( cameraUpdate != null ) {
                    return new CameraUpdateImpl(cameraUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate zoomTo(float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.c(zoom);
        return cameraUpdate != null ? new CameraUpdateImpl(cameraUpdate) : null;
    }

}
