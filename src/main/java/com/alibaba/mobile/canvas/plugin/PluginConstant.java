package com.alibaba.mobile.canvas.plugin;

/**
 * canvas内部使用的一些Plugin name，作为内部对抽象出来的Plugin类别名称的一个约定
 */
public class PluginConstant {

    /**
     * Log相关Plugin的名称
     * 如果APP需要定制打日志方式，可直接通过对这个Name进行Plugin替换定制
     */
    public static final String LOG = "Log";

    /**
     * Canvas性能Trace数据相关的Plugin名称
     * APP使用到了统一的Trace，可替换成对应的Plugin实现
     */
    public static final String TRACE = "Trace";

    /**
     * 提供可根据像素数据导出为Base64格式图片的能力
     */
    public static final String Util = "Util";

    /**
     * 图片加载相关的Plugin名称
     */
    public static final String ImageLoader = "ImageLoader";

    /**
     * Vsync相关的Plugin名称
     */
    public static final String VSYNC = "RuntimeVsync";
}
