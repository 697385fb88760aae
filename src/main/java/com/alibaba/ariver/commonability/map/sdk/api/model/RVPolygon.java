package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形，包装地图 SDK 的 IPolygon
 */
public class RVPolygon extends RVMapSDKNode<IPolygon> {
    private static final String TAG = "RVPolygon";

    public RVPolygon(IPolygon sdkNode) {
        super(sdkNode, sdkNode);
        if (mSDKNode == null) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    /**
     * 是否可见
     */
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        }
        // Reports hidden when the node is missing.
        return false;
    }

    /**
     * 删除此多边形
     */
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    /**
     * 设置填充颜色
     * Sets the fill color for this polygon, in ARGB format.
     *
     * @param fillColor the fill color, in ARGB format.
     */
    public void setFillColor(int fillColor) {
        if (mSDKNode != null) {
            mSDKNode.setFillColor(fillColor);
        }
    }

    /**
     * 设置经纬度
     * Sets the coordinates for this polygon.
     *
     * @param latlngs the coordinates for this polygon.
     */
    public void setPoints(List<RVLatLng> latlngs) {
        // A null list returns before the node check and leaves the current points unchanged.
        if (latlngs == null) {
            return;
        }
        if (mSDKNode != null) {
            List<ILatLng> iLatLngs = new ArrayList<>();
            for (RVLatLng v : latlngs) {
                // A null element in the list throws here, before any points reach the SDK.
                iLatLngs.add(v.getSDKNode());
            }
            // The whole list replaces the polygon's points; an empty list is passed on as is.
            mSDKNode.setPoints(iLatLngs);
        }
    }

    /**
     * 设置边框颜色
     * Sets the stroke color for this polygon, in ARGB format.
     *
     * @param strokeColor the stroke color for this polygon.
     */
    public void setStrokeColor(int strokeColor) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeColor(strokeColor);
        }
    }

    /**
     * 设置边框宽度
     * Sets the stroke width for this polygon.
     *
     * @param strokeWidth the stroke width for this polygon.
     */
    public void setStrokeWidth(float strokeWidth) {
        if (mSDKNode != null) {
            mSDKNode.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * 设置可见
     * Sets the visibility of this polygon.
     */
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    /**
     * Sets the index of this polygon on the z-axis.
     */
    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }
}
