/*
 * Abstract utility plugin that subclasses such as DefaultUtilPlugin fill in with pixel-to-Base64
 * image encoding and a UI-thread check.
 */
package com.alibaba.mobile.canvas.plugin;

/**
 * Canvas相关工具集合Plugin，目前包含图片像素数据转Base64编码图片这个功能
 */

public abstract class UtilPlugin implements BasePlugin{

    public abstract String imagePixelsToBase64(byte[] rgbaBytes, int width, int height, String mimeType, float quality);

    /**
     * 当前线程是否是UI线程
     */
    public abstract boolean isUiThread();
}
