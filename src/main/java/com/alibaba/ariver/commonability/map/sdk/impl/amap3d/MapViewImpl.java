/*
 * Adapts an AMap 3D MapView to the IMapView interface, so shared map code can host and drive it
 * without touching the SDK type. Each constructor builds the SDK view itself and hands it to the
 * AMap3DSDKNode base, where it is then reached as mSDKNode. View-hierarchy and lifecycle calls are
 * forwarded to it one-to-one. getMap wraps the SDK map in an AMapImpl on first use and caches it,
 * while world vector map loading goes to an optional Mapbox invoker from MapSDKProxyPool.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapViewInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;

public class MapViewImpl extends AMap3DSDKNode<MapView> implements IMapView<MapView> {

    /**
     * Cached map wrapper, which stays null until the first getMap call.
     */
    protected IAMap mMap;

    public MapViewImpl(Context context) {
        super(new MapView(context));
    }

    public MapViewImpl(Context context, IAMapOptions<AMapOptions> aMapOptions) {
        // aMapOptions must be non-null, because its SDK options are read before the view is
        // constructed.
        super(new MapView(context, aMapOptions.getSDKNode()));
    }

    public MapViewImpl(Context context, AttributeSet attributeSet) {
        super(new MapView(context, attributeSet));
    }

    public MapViewImpl(Context context, AttributeSet attributeSet, int style) {
        super(new MapView(context, attributeSet, style));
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
            // Wrapping only once means repeated getMap calls return the identical AMapImpl
            // instance.
            mMap = new AMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    @Override
    public View getMapView() {
        return mSDKNode;
    }

    @Override
    public void loadWorldVectorMap(boolean isOpenWorldVectorMap) {
        // The Mapbox factory and its invoker are both optional, and if either is missing the call
        // does nothing. The invoker receives this wrapper rather than the raw view.
        IMapBoxSDKFactory factory = MapSDKProxyPool.INSTANCE.mapBoxSDKFactory.get();
        if ( factory != null ) {
            IMapBoxMapViewInvoker invoker = factory.getMapViewInvoker();
            if ( invoker != null ) {
                invoker.loadWorldVectorMap(this, isOpenWorldVectorMap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle methods are pure pass-throughs, so the SDK view sees these events only when
        // the host forwards them from its own callbacks.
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
    public void onSaveInstanceState(Bundle bundle) {
        mSDKNode.onSaveInstanceState(bundle);
    }

    @Override
    public void removeView(View view) {
        mSDKNode.removeView(view);
    }

}
