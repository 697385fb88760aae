/*
 * Creates the SDK map view for a texture-backed map container and attaches it as this layout's
 * child. onCreateMapView asks MapSDKManager for the factory that matches this view. It builds the
 * SDK node from mMapOptions when those are set, or else from the constructor overload that fits
 * the given attrs and defStyleAttr, and then adds the node's view with addView. The four public
 * constructors only forward to BaseMapView.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;

public class RVTextureMapView extends BaseMapView {

    @Override
    protected void onCreateMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(this);
        if (factory != null) {
            // Options take priority over XML attributes, and the map SDK recorded in the options
            // is adopted so that it matches the options' SDK node.
            if (mMapOptions != null) {
                mMapSDK = mMapOptions.getMapSDK();
                mSDKNode = factory.newTextureMapView(context, (IAMapOptions) mMapOptions.getSDKNode());
            } else {
                if (attrs != null && defStyleAttr != 0) {
                    mSDKNode = factory.newTextureMapView(context, attrs, defStyleAttr);
                } else if (attrs != null) {
                    mSDKNode = factory.newTextureMapView(context, attrs);
                } else {
                    mSDKNode = factory.newTextureMapView(context);
                }
            }
        }

        View view = (mSDKNode != null) ? mSDKNode.getMapView() : null;
        if (view != null) {
            addView(view);
        } else {
            // A missing factory, a null node or a null view all end here, so construction fails
            // instead of leaving an empty container.
            throw new NullPointerException("map view is null");
        }
    }

    public RVTextureMapView(Context context) {
        super(context);
    }

    public RVTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVTextureMapView(Context context, RVAMapOptions options) {
        super(context, options);
    }

    public RVTextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
