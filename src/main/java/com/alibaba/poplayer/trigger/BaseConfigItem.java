package com.alibaba.poplayer.trigger;

import java.io.Serializable;

/**
 * 一条弹层配置（按 uuid 存在配置中心，JSON 字段与这里的字段同名）。
 */
public class BaseConfigItem implements Serializable {
    public String uuid;
    /**
     * 触发的页面（Activity 类名）或事件 uri。
     */
    public String uri;
    /**
     * 弹层类型：webview / weex。
     */
    public String type;
    /**
     * 交给弹层 view 的参数（JSON 串，webview 读 url，weex 读 weexUrl）。
     */
    public String params;
    public String extra;
    /**
     * 生效时间，格式 yyyy-MM-dd HH:mm:ss，空表示不限。
     */
    public String startTime;
    public String endTime;
    /**
     * 最多弹出次数，0 表示不限。
     */
    public int times;
    public int priority;
    public double modalThreshold;
    public boolean showCloseBtn;
    public boolean embed;
    public boolean enqueue;
    public boolean forceUpdateUT;
    /**
     * 触摸时是否找出弹层下面的 TextureView/SurfaceView 区域（视频等），点在那里的事件透给它们。
     */
    public boolean enableSpecialViewTouchIntercept;
    /**
     * 弹出前是否要服务端校验。
     */
    public boolean popPreCheck;

    @Override
    public String toString() {
        return "BaseConfigItem{uuid=" + uuid + ", uri=" + uri + ", type=" + type + ", params=" + params
                + ", startTime=" + startTime + ", endTime=" + endTime + ", times=" + times + "}";
    }
}
