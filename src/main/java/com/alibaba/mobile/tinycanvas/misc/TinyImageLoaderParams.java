package com.alibaba.mobile.tinycanvas.misc;

import android.os.Handler;

/**
 * Settings for one TinyImageLoader; handler may be null to mean the main looper.
 */
public class TinyImageLoaderParams {
    /**
     * Trace 名称
     */
    public String traceName;

    /**
     * 是否存入缓存
     */
    public boolean useCache= true;

    /**
     * 当前实例的 Trace 是否要记录每张图片的下载情况
     */
    public boolean traceEnabled;

    /**
     * 当前实例的 id
     */
    public String groupId;

    public Handler handler;
}
