/*
 * Handle to a ground overlay that is already placed on the map, wrapping the SDK overlay node.
 * Each operation is skipped when the node is null, and a null node is logged once at construction.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVGroundOverlay extends RVMapSDKNode<IGroundOverlay> {
    private static final String TAG = "RVGroundOverlay";

    public RVGroundOverlay(IGroundOverlay innerObj) {
        super(innerObj, innerObj);

        if (mSDKNode == null) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    public boolean isVisible() {
        // Reports false when there is no node.
        return mSDKNode != null && mSDKNode.isVisible();
    }

    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    public void setImage(RVBitmapDescriptor bitmap) {
        if (mSDKNode != null && bitmap != null) {
            // Any throwable from casting the descriptor's node or from the SDK call is logged
            // instead of propagated.
            try {
                mSDKNode.setImage((IBitmapDescriptor) bitmap.getSDKNode());
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    public void setVisible(boolean visibility) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visibility);
        }
    }

}
