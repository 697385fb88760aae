/*
 * Wraps an AMap 3D SupportMapFragment, created by the constructor through newInstance, so shared
 * code can embed the fragment and reach its map as an IAMap. getMap builds the AMapImpl wrapper
 * once and then reuses it.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.SupportMapFragment;

public class SupportMapFragmentImpl extends AMap3DSDKNode<SupportMapFragment> implements ISupportMapFragment<SupportMapFragment> {

    protected IAMap mMap;

    public SupportMapFragmentImpl() {
        super(SupportMapFragment.newInstance());
    }

    public SupportMapFragmentImpl(IAMapOptions<AMapOptions> aMapOptions) {
        // aMapOptions must be non-null, because its SDK options are read immediately.
        super(SupportMapFragment.newInstance(aMapOptions.getSDKNode()));
    }

    @Override
    public IAMap getMap() {
        if ( mMap == null ) {
            mMap = new AMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    @Override
    public SupportMapFragment getSupportMapFragment() {
        return mSDKNode;
    }

}
