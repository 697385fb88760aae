/*
 * Wraps the SDK style object that controls how the user's own location is drawn: its icon, its
 * location type, and the fill and stroke of the accuracy circle. Each instance gets a new style
 * object from the factory for the given MapSDKContext. The static LOCATION_TYPE_ methods instead
 * ask that factory for a static style object and read the SDK's own integer for each mode. Those
 * integers are the values myLocationType passes to the SDK, so a mode should come from the
 * matching static method with the same context rather than from a hard-coded number. Each mode
 * method falls back to a fixed number when no factory or static style is available, and the
 * instance setters do nothing when no style object exists.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 定位蓝点样式，包装地图 SDK 的 IMyLocationStyle
 */
public class RVMyLocationStyle extends RVMapSDKNode<IMyLocationStyle> {
    private static final String TAG = "RVMyLocationStyle";

    public RVMyLocationStyle(MapSDKContext context) {
        super(context);
        if (context == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            // Returning here skips the factory lookup, so no style object is created and the
            // setters below do nothing.
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        mSDKNode = factory != null ? factory.newMyLocationStyle() : null;
    }

    /**
     * 连续定位跟随模式；SDK 不可用时返回默认值 2
     */
    public static int LOCATION_TYPE_FOLLOW(MapSDKContext context) {
        // The factory is looked up again on every call and nothing is cached, so the result
        // follows whichever factory the context maps to at that moment.
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                return iMyLocationStyle.LOCATION_TYPE_FOLLOW();
            }
        }
        // The fallbacks across these methods are distinct and cover 0 through 7, so even without
        // an SDK each mode maps to a different number.
        return 2;
    }

    /**
     * 连续定位跟随、不移动到中心点模式；SDK 不可用时返回默认值 6
     */
    public static int LOCATION_TYPE_FOLLOW_NO_CENTER(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                // A non-null factory may still return a null static style, so both checks are
                // needed before the mode is read.
                return iMyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER();
            }
        }
        return 6;
    }

    /**
     * 定位一次模式；SDK 不可用时返回默认值 1
     */
    public static int LOCATION_TYPE_LOCATE(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                return iMyLocationStyle.LOCATION_TYPE_LOCATE();
            }
        }
        return 1;
    }

    /**
     * 定位图标旋转模式；SDK 不可用时返回默认值 4
     */
    public static int LOCATION_TYPE_LOCATION_ROTATE(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                return iMyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE();
            }
        }
        return 4;
    }

    /**
     * 定位图标旋转、不移动到中心点模式；SDK 不可用时返回默认值 5
     */
    public static int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                return iMyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER();
            }
        }
        return 5;
    }

    /**
     * 地图旋转模式；SDK 不可用时返回默认值 3
     */
    public static int LOCATION_TYPE_MAP_ROTATE(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                return iMyLocationStyle.LOCATION_TYPE_MAP_ROTATE();
            }
        }
        return 3;
    }

    /**
     * 地图旋转、不移动到中心点模式；SDK 不可用时返回默认值 7
     */
    public static int LOCATION_TYPE_MAP_ROTATE_NO_CENTER(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                return iMyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER();
            }
        }
        return 7;
    }

    /**
     * 只显示定位点模式；SDK 不可用时返回默认值 0
     */
    public static int LOCATION_TYPE_SHOW(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        if (factory != null) {
            IMyLocationStyle iMyLocationStyle = factory.staticMyLocationStyle();
            if (iMyLocationStyle != null) {
                return iMyLocationStyle.LOCATION_TYPE_SHOW();
            }
        }
        // Because 0 is the fallback here, a result of 0 alone does not show whether the SDK was
        // reached.
        return 0;
    }

    /**
     * 设置小蓝点的图标
     */
    public void myLocationIcon(RVBitmapDescriptor descriptor) {
        if (mSDKNode != null && descriptor != null) {
            // The cast is not guarded, so a descriptor whose SDK node is not an IBitmapDescriptor
            // throws ClassCastException to the caller; a null descriptor makes no call.
            mSDKNode.myLocationIcon((IBitmapDescriptor) descriptor.getSDKNode());
        }
    }

    /**
     * Set the location type
     */
    public void myLocationType(int locationType) {
        if (mSDKNode != null) {
            // The value is passed on unchecked; use one of the LOCATION_TYPE_ results for the same
            // context so that it matches the SDK in use.
            mSDKNode.myLocationType(locationType);
        }
    }

    /**
     * Sets the fill color for the accuracy circle.
     */
    public void radiusFillColor(int color) {
        if (mSDKNode != null) {
            // The color int goes straight to the SDK without conversion.
            mSDKNode.radiusFillColor(color);
        }
    }

    /**
     * Sets the circle stroke color for the accuracy circle.
     */
    public void strokeColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.strokeColor(color);
        }
    }

    /**
     * Sets the width of the circle stroke.
     */
    public void strokeWidth(float width) {
        if (mSDKNode != null) {
            // The width is forwarded unchanged; no check for negative values is made here.
            mSDKNode.strokeWidth(width);
        }
    }
}
