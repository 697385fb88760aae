package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * PolygonOptions 定义一个多边形，你可以自定义它的边框颜色，宽度，填充颜色等
 * A definition of a polygon, specifying its color, fill color, and stroke width.
 * RVPolygon 和 RVPolygonOptions 并没有继承自 RVOverlayOptions
 */
public class RVPolygonOptions extends RVMapSDKNode<IPolygonOptions> {
    private static final String TAG = "RVPolygonOptions";

    /**
     * Options built with a null context or no factory keep a null node, and all builder calls just
     * return this.
     */
    public RVPolygonOptions(MapSDKContext context) {
        super(context);
        if (context == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        mSDKNode = factory != null ? factory.newPolygonOptions() : null;
    }

    /**
     * 向多边形添加坐标
     * Appends the specified point to this polygon's coordinates.
     *
     * @param latlng the coordinates.
     * @return this object for method chaining.
     */
    public RVPolygonOptions add(RVLatLng latlng) {
        if (mSDKNode != null && latlng != null) {
            // Null points are skipped, so the polygon gets fewer vertices than add calls.
            mSDKNode.add(latlng.getSDKNode());
        }
        return this;
    }

    /**
     * 设置填充颜色
     * Sets the fill color for this polygon, in ARGB format.
     *
     * @param fillColor the fill color, in ARGB format.
     * @return this object for method chaining.
     */
    public RVPolygonOptions fillColor(int fillColor) {
        if (mSDKNode != null) {
            // The value is forwarded as an ARGB int, with alpha in the top byte.
            mSDKNode.fillColor(fillColor);
        }
        return this;
    }

    /**
     * 设置轮廓线颜色
     * Sets the stroke color for this polygon, in ARGB format.
     *
     * @param strokeColor the stroke color, in ARGB format.
     * @return this object for method chaining.
     */
    public RVPolygonOptions strokeColor(int strokeColor) {
        if (mSDKNode != null) {
            mSDKNode.strokeColor(strokeColor);
        }
        return this;
    }

    /**
     * 设置轮廓线宽度
     * Sets the stroke width for this polygon.
     *
     * @param strokeWidth the stroke width for this polygon.
     * @return this object for method chaining.
     */
    public RVPolygonOptions strokeWidth(float strokeWidth) {
        if (mSDKNode != null) {
            mSDKNode.strokeWidth(strokeWidth);
        }
        return this;
    }
}
