package com.alibaba.mobile.canvas.plugin;

import android.graphics.Bitmap;

/**
 * 用于Native层使用Java图片相关加载操作，在可建议：
 * APP使用统一的图片加载组件，在C++中，可直接通过JNI调用回Java层处理
 */
public abstract class CanvasNativeImagePlugin implements BasePlugin {
    /**
     * 通过API，向C++回调图片是否加载成功的通知
     *
     * @param code            uniqueId生成接口中的code参数
     * @param success         图片是否加载成功
     * @param bitmap          加载成功后的图片Bitmap
     * @param errorDescripton 加载失败的错误信息
     */
    protected void triggerLoadImageCallback(long code, boolean success, Bitmap bitmap, String errorDescripton) {
        // Hands the result to the native layer; code must be the one received in loadImage so
        // native can match the pending request.
        nOnLoadImageFinish(code, success, bitmap, errorDescripton);
    }

    /**
     * C++层需要导入图片，Java层通过此接口，加载图片（自己实现），并通过triggerLoadImageCallback向C++回调是否加载成功。
     *
     * @param imageUrl 图片URL
     * @param code     调用此接口的请求的唯一ID
     * @param from     来源
     */
    public abstract void loadImage(String imageUrl, long code, String from);

    /**
     * @param uniqueId        唯一ID，通过callBack向CPP层回调时需要传入
     * @param success         是否加载成功
     * @param bitmap          加载成功的图片
     * @param errorDescripton 加载失败的信息
     */
    private native void nOnLoadImageFinish(long uniqueId, boolean success, Bitmap bitmap, String errorDescripton);
}
