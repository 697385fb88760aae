/*
 * Wraps an AMap 3D TileOverlay behind ITileOverlay; its only operation is removal, which forwards
 * to the wrapped overlay and is skipped when none was supplied.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.TileOverlay;

public class TileOverlayImpl extends AMap3DSDKNode<TileOverlay> implements ITileOverlay<TileOverlay> {

    public TileOverlayImpl(TileOverlay overlay) {
        super(overlay);
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }
}
