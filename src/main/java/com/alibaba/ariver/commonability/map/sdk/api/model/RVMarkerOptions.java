/*
 * Collects marker settings in an SDK marker-options object obtained from the factory that matches
 * a MapSDKContext, through chained setters that each return this. Icons and positions are
 * unwrapped to their SDK nodes before they are stored. When the context is null or no factory is
 * found, no SDK options object is created here. With a null node, every setter does nothing but
 * still returns this, so chains keep running without effect.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 点标记选项，包装地图 SDK 的 IMarkerOptions
 */
public class RVMarkerOptions extends RVMapSDKNode<IMarkerOptions> {
    private static final String TAG = "RVMarkerOptions";

    public RVMarkerOptions(MapSDKContext context) {
        super(context);
        if (context == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            // Returning here skips the factory lookup entirely, so no SDK options object is
            // created for a null context.
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        // A context with no matching factory also leaves the node null, and the setters below then
        // do nothing.
        mSDKNode = factory != null ? factory.newMarkerOptions() : null;
    }

    /**
     * 设置点标记锚点
     *
     * @param dx
     * @param dy
     * @return RVMarkerOptions
     */
    public RVMarkerOptions anchor(float dx, float dy) {
        if (mSDKNode != null) {
            // dx and dy are handed to the SDK unchanged; no range check is made here.
            mSDKNode.anchor(dx, dy);
        }
        return this;
    }

    /**
     * 设置点标记是否可拖拽移动
     *
     * @param draggable true：可拖拽；false：不可拖拽
     * @return RVMarkerOptions
     */
    public RVMarkerOptions draggable(boolean draggable) {
        if (mSDKNode != null) {
            mSDKNode.draggable(draggable);
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (mSDKNode != null) {
            mSDKNode.equals(o);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (mSDKNode != null) {
            mSDKNode.hashCode();
        }
        return super.hashCode();
    }

    /**
     * 设置点标记的图标
     *
     * @param icon 点标记的图标
     * @return RVMarkerOptions
     */
    public RVMarkerOptions icon(RVBitmapDescriptor icon) {
        if (mSDKNode != null && icon != null) {
            // Unlike RVMarker.setIcon, this cast is not inside a try. A descriptor whose SDK node
            // is not an IBitmapDescriptor therefore throws ClassCastException to the caller.
            mSDKNode.icon((IBitmapDescriptor) icon.getSDKNode());
        }
        return this;
    }

    /**
     * 设置点标记坐标
     *
     * @param position
     * @return RVMarkerOptions
     */
    public RVMarkerOptions position(RVLatLng position) {
        if (mSDKNode != null && position != null) {
            // A null position makes no SDK call, leaving the options as they were.
            mSDKNode.position(position.getSDKNode());
        }
        return this;
    }

    /**
     * 设置点标记是否为贴地模式
     *
     * @param isFlat
     * @return RVMarkerOptions
     */
    public RVMarkerOptions setFlat(boolean isFlat) {
        if (mSDKNode != null) {
            mSDKNode.setFlat(isFlat);
        }
        return this;
    }

    /**
     * 点标记描述内容
     *
     * @param snippet
     * @return RVMarkerOptions
     */
    public RVMarkerOptions snippet(String snippet) {
        if (mSDKNode != null) {
            mSDKNode.snippet(snippet);
        }
        return this;
    }

    /**
     * 点标记的标题
     *
     * @param title
     * @return RVMarkerOptions
     */
    public RVMarkerOptions title(String title) {
        if (mSDKNode != null) {
            mSDKNode.title(title);
        }
        return this;
    }

    /**
     * 点标记是否可见
     *
     * @param isVisible false：不可见；true：可见
     * @return RVMarkerOptions
     */
    public RVMarkerOptions visible(boolean isVisible) {
        if (mSDKNode != null) {
            mSDKNode.visible(isVisible);
        }
        return this;
    }

    /**
     * 点标记的叠加顺序
     *
     * @param zIndex
     * @return RVMarkerOptions
     */
    public RVMarkerOptions zIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.zIndex(zIndex);
        }
        return this;
    }
}
