/*
 * Creates bitmap descriptors from a Bitmap, a resource id or a View through the static SDK
 * BitmapDescriptorFactory. Each result is wrapped in BitmapDescriptorImpl, so callers see only the
 * generic interface. All three methods share one rule: a null SDK result becomes a null return,
 * not a wrapper around null. Callers that pass the result to MarkerImpl.setIcon or
 * GroundOverlayImpl.setImage have a null ignored there.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

public class BitmapDescriptorFactoryImpl extends AMap3DSDKNode<BitmapDescriptorFactory> implements IBitmapDescriptorFactory<BitmapDescriptorFactory> {
    public BitmapDescriptorFactoryImpl(BitmapDescriptorFactory sdkNode) {
        super(sdkNode);
    }

    @Override
    public IBitmapDescriptor fromBitmap(Bitmap bitmap) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        // A wrapper is built only around a non-null descriptor; otherwise null is returned.
        if (bitmapDescriptor != null) {
            return new BitmapDescriptorImpl(bitmapDescriptor);
        }
        return null;
    }

    @Override
    public IBitmapDescriptor fromResource(int resId) {
        // resId goes straight to the SDK, and the same null-to-null rule applies.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
        if (bitmapDescriptor != null) {
            return new BitmapDescriptorImpl(bitmapDescriptor);
        }
        return null;
    }

    @Override
    public IBitmapDescriptor fromView(View view) {
        // The view is handed to the SDK as is; a null result again yields null.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        if (bitmapDescriptor != null) {
            return new BitmapDescriptorImpl(bitmapDescriptor);
        }
        return null;
    }
}
