/*
 * Adapts an AMap 3D TextureMapView to ITextureMapView, using the same pattern as the MapView
 * adapter. Constructors build the SDK view and pass it to the AMap3DSDKNode base, where it is held
 * as mSDKNode, and child-view and lifecycle calls forward to it unchanged. getMap wraps the SDK
 * map once and caches it in mMap. loadWorldVectorMap goes through an optional Mapbox texture-view
 * invoker from MapSDKProxyPool and does nothing when that invoker is absent.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxTextureMapViewInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;

public class TextureMapViewImpl extends AMap3DSDKNode<TextureMapView> implements ITextureMapView<TextureMapView>{

    /**
     * Cached IAMap wrapper, which stays null until the first getMap call.
     */
    protected IAMap mMap;

    public TextureMapViewImpl(Context context) {
        super(new TextureMapView(context));
    }

    public TextureMapViewImpl(Context context, AttributeSet attributeSet) {
        super(new TextureMapView(context, attributeSet));
    }

    public TextureMapViewImpl(Context context, AttributeSet attributeSet, int style) {
        super(new TextureMapView(context, attributeSet, style));
    }

    public TextureMapViewImpl(Context context, IAMapOptions<AMapOptions> aMapOptions) {
        // aMapOptions must be non-null, because its SDK options are read before the view is built.
        super(new TextureMapView(context, aMapOptions.getSDKNode()));
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        mSDKNode.addView(view, layoutParams);
    }

    @Override
    public View getChildAt(int index) {
        return mSDKNode.getChildAt(index);
    }

    @Override
    public int getChildCount() {
        return mSDKNode.getChildCount();
    }

    @Override
    public IAMap getMap() {
        if ( mMap == null ) {
            // Created lazily, so repeated getMap calls return the same AMapImpl instance.
            mMap = new AMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    @Override
    public View getMapView() {
        // Returns the wrapped SDK view itself, because no separate container view exists.
        return mSDKNode;
    }

    @Override
    public void loadWorldVectorMap(boolean isOpenWorldVectorMap) {
        IMapBoxSDKFactory factory = MapSDKProxyPool.INSTANCE.mapBoxSDKFactory.get();
        if ( factory != null ) {
            // Uses the texture-view invoker, not the MapView one. Exceptions from it are not
            // caught here, unlike in the initializer's invoker calls.
            IMapBoxTextureMapViewInvoker invoker = factory.getTextureMapViewInvoker();
            if ( invoker != null ) {
                invoker.loadWorldVectorMap(this, isOpenWorldVectorMap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSDKNode.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mSDKNode.onDestroy();
    }

    @Override
    public void onPause() {
        mSDKNode.onPause();
    }

    @Override
    public void onResume() {
        mSDKNode.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lifecycle calls are pure pass-throughs, so the SDK view receives them only when the host
        // forwards its own callbacks.
        mSDKNode.onSaveInstanceState(outState);
    }

    @Override
    public void removeView(View view) {
        mSDKNode.removeView(view);
    }

}
