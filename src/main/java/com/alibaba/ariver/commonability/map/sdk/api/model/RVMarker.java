/*
 * Wraps one SDK map marker and forwards reads and updates to the wrapped IMarker, covering
 * position, icon, title, visibility, rotation and info-window state. Each method first checks the
 * wrapped node, so a marker built around null stays usable: reads return null, false, 0 or a (0,
 * 0) position, and writes and actions do nothing. Values coming back from the SDK are wrapped in
 * new RVLatLng and RVBitmapDescriptor objects on every call, and values going in are unwrapped
 * with getSDKNode. Rotation is the only value that is changed before it is forwarded, and the
 * change depends on which map SDK is in use.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.RVAnimation;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 点标记，包装地图 SDK 的 IMarker
 */
public class RVMarker extends RVMapSDKNode<IMarker> {
    private static final String TAG = "RVMarker";

    public RVMarker(IMarker sdkNode) {
        super(sdkNode, sdkNode);
        // A null node is only logged; the marker is still constructed and every method below falls
        // back to its no-SDK result.
        if (mSDKNode == null) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    /**
     * Builds a new list on each call from the SDK's icon list, wrapping every non-null descriptor
     * and dropping null entries. A null or empty SDK list, or a missing node, gives an empty list
     * rather than null. For example, SDK icons [a, null, b] give a list of two wrappers.
     */
    private ArrayList<RVBitmapDescriptor> initFromBitmapDescriptor() {
        ArrayList<RVBitmapDescriptor> result = new ArrayList<>();
        if (mSDKNode != null) {
            List<IBitmapDescriptor> r = mSDKNode.getIcons();
            if (r != null && r.size() != 0) {
                for (IBitmapDescriptor v : r) {
                    if (v != null) {
                        result.add(new RVBitmapDescriptor(v));
                    }
                }
            }
        }
        return result;
    }

    /**
     * 销毁点标记
     */
    public void destroy() {
        if (mSDKNode != null) {
            mSDKNode.destroy();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (mSDKNode != null) {
            mSDKNode.equals(o);
        }
        return super.equals(o);
    }

    /**
     * 获取 Marker 图标
     *
     * @return List<RVBitmapDescriptor>
     */
    public ArrayList<RVBitmapDescriptor> getIcons() {
        // Because the list is built fresh, adding or removing entries in it does not affect the
        // SDK's own icon list.
        return initFromBitmapDescriptor();
    }

    /**
     * 获取点标记 id
     *
     * @return
     */
    public String getId() {
        if (mSDKNode != null) {
            return mSDKNode.getId();
        }
        return null;
    }

    /**
     * 获取承载的对象
     *
     * @return
     */
    public Object getObject() {
        if (mSDKNode != null) {
            return mSDKNode.getObject();
        }
        return null;
    }

    /**
     * 获取点标记坐标，无 SDK 节点时返回 (0, 0)
     *
     * @return RVLatLng
     */
    public RVLatLng getPosition() {
        if (mSDKNode != null) {
            ILatLng iLatLng = mSDKNode.getPosition();
            if (iLatLng != null) {
                return new RVLatLng(iLatLng);
            }
        }
        // Unlike the other reads, this one never returns null: a missing node or a null SDK
        // position both end here, and the (0, 0) RVLatLng is built with this marker as its first
        // argument.
        return new RVLatLng(this, 0, 0);
    }

    /**
     * 获取点标记旋转角度
     *
     * @return float
     */
    public float getRotateAngle() {
        if (mSDKNode != null) {
            return mSDKNode.getRotateAngle();
        }
        return 0;
    }

    /**
     * 获取点标记内容描述（见 RVMarkerOptions.snippet）
     *
     * @return String
     */
    public String getSnippet() {
        if (mSDKNode != null) {
            return mSDKNode.getSnippet();
        }
        return null;
    }

    /**
     * 获取点标记标题（见 RVMarkerOptions.title）
     *
     * @return String
     */
    public String getTitle() {
        if (mSDKNode != null) {
            return mSDKNode.getTitle();
        }
        return null;
    }

    /**
     * 获取点标记的叠加顺序
     *
     * @return float
     */
    public float getZIndex() {
        if (mSDKNode != null) {
            return mSDKNode.getZIndex();
        }
        return 0;
    }

    @Override
    public int hashCode() {
        if (mSDKNode != null) {
            // When a node exists, the hash comes from the SDK marker, so two wrappers around the
            // same SDK marker hash alike; the base class hash is used only when the node is null.
            return mSDKNode.hashCode();
        }
        return super.hashCode();
    }

    /**
     * 隐藏信息窗体
     */
    public void hideInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.hideInfoWindow();
        }
    }

    /**
     * 信息窗体是否显示
     *
     * @return boolean true：信息窗体打开状态；false：信息窗体关闭状态
     */
    public boolean isInfoWindowShown() {
        if (mSDKNode != null) {
            return mSDKNode.isInfoWindowShown();
        }
        return false;
    }

    /**
     * 点标记是否可见
     *
     * @return boolean true：可见；false：隐藏
     */
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        }
        return false;
    }

    /**
     * 从地图上删除此 RVMarker
     */
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    /**
     * 设置点标记动画
     *
     * @param animation
     */
    public void setAnimation(RVAnimation<? extends IAnimation> animation) {
        if (mSDKNode != null && animation != null) {
            // Only the animation's unwrapped SDK node reaches the marker; a null animation makes
            // no call at all.
            mSDKNode.setAnimation(animation.getSDKNode());
        }
    }

    /**
     * 设置点标记是否为贴地模式
     *
     * @param isFlat
     */
    public void setFlat(boolean isFlat) {
        if (mSDKNode != null) {
            mSDKNode.setFlat(isFlat);
        }
    }

    /**
     * 更新点标记的图标，它必须为 RVBitmapDescriptor 类型；失败时仅记录日志
     *
     * @param icon
     */
    public void setIcon(RVBitmapDescriptor icon) {
        if (mSDKNode != null && icon != null) {
            // The cast to IBitmapDescriptor sits inside the try. A descriptor wrapping some other
            // type, or any error thrown by the SDK, is therefore caught and logged instead of
            // reaching the caller.
            try {
                mSDKNode.setIcon((IBitmapDescriptor) icon.getSDKNode());
            } catch (Throwable throwable) {
                RVLogger.e(TAG, throwable);
            }
        }
    }

    /**
     * 设置可以承载任意自定义对象
     *
     * @param object 承载的对象
     */
    public void setObject(Object object) {
        if (mSDKNode != null) {
            mSDKNode.setObject(object);
        }
    }

    /**
     * 设置点标记坐标
     *
     * @param position
     */
    public void setPosition(RVLatLng position) {
        if (mSDKNode != null && position != null) {
            // A null position makes no SDK call, so the marker keeps the position it had.
            mSDKNode.setPosition(position.getSDKNode());
        }
    }

    /**
     * 按屏幕像素设置点标记位置
     *
     * @param x
     * @param y
     */
    public void setPositionByPixels(int x, int y) {
        if (mSDKNode != null) {
            // The pixel values go to the SDK as given; no conversion to latitude and longitude
            // happens here.
            mSDKNode.setPositionByPixels(x, y);
        }
    }

    /**
     * 设置当前marker角度
     *
     * @param angle
     */
    public void setRotateAngle(float angle) {
        if (mSDKNode != null) {
            /**
             * Google 地图 SDK 的角度偏移 90 度，做下兼容处理
             */
            if (isGoogleMapSdk()) {
                // For example, a requested angle of 30 is sent to the Google SDK as 120, while
                // other SDKs receive 30 unchanged.
                mSDKNode.setRotateAngle(angle + 90f);
            } else {
                mSDKNode.setRotateAngle(angle);
            }
        }
    }

    /**
     * 设置点标记描述内容
     *
     * @param snippet
     */
    public void setSnippet(String snippet) {
        if (mSDKNode != null) {
            mSDKNode.setSnippet(snippet);
        }
    }

    /**
     * 设置点标记标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (mSDKNode != null) {
            mSDKNode.setTitle(title);
        }
    }

    /**
     * 设置点标记是否可见
     *
     * @param isVisible false marker 不可见; true marker 可见
     */
    public void setVisible(boolean isVisible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(isVisible);
        }
    }

    /**
     * 设置点标记的叠加顺序
     *
     * @param zIndex
     */
    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }

    /**
     * 显示信息窗体
     */
    public void showInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.showInfoWindow();
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        if (mSDKNode != null) {
            mSDKNode.startAnimation();
        }
    }
}
