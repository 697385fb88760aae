/*
 * Holds one scan input or result. It carries either a raw preview frame (bytes, size, format) or a
 * raw text with an optional decoded form, plus a crop rect, a preview rect, rotation, result types
 * and a weakly held Context. The YuvImage is built lazily from the frame data.
 */
package com.taobao.taobao.scancode.huoyan.object;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;

import com.taobao.taobao.scancode.v2.result.MaType;

import java.lang.ref.WeakReference;

/**
 * 图片解码包装类
 *
 */
public class KakaLibImageWrapper {
    private byte[] data;
    private int width;
    private int height;
    private int format;
    private YuvImage yuvImage;
    /**
     * A WeakReference is used so the wrapper does not keep the Context alive; getContext may
     * therefore return null.
     */
    private WeakReference contextRef;
    private MaType[] maTypes;

    private String rawText;
    private String decodedText;

    /**
     * 图像原始区域
     */
    public Rect cropRect = null;
    /**
     * 预览界面
     */
    public Rect previewRect;
    /**
     * 图像旋转的角度
     */
    public int rotation = 0;

    public KakaLibImageWrapper(byte[] data, int width, int height, int format) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public KakaLibImageWrapper(String rawText) {
        this.rawText = rawText;
    }

    public void setDecodedText(String decodedText) {
        this.decodedText = decodedText;
    }


    /**
     * Android P 及以上返回 decodedText，否则返回 rawText
     */
    public String getText(){
        // decodedText stays null until setDecodedText is called, and the frame constructor sets
        // neither text, so this can return null on either branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return getDecodedText();
        } else {
            return getRawText();
        }
    }

    /**
     * 获取原始文本
     */
    public String getRawText() {
        return rawText;
    }

    /**
     * 获取decoded result
     */
    public String getDecodedText() {
        return decodedText;
    }

    /**
     * 获取类别列表
     */
    public MaType[] getMaTypes() {
        return maTypes;
    }

    /**
     * 获取YuvImage对象
     */
    public YuvImage getYuvImage() {
        if (yuvImage == null) {
            // The image is built once and cached. It stays null for the text constructor or for a
            // non-positive format or size, and null strides let YuvImage derive them from the
            // format.
            if (data != null && format > 0 && width > 0 && height > 0) {
                yuvImage = new YuvImage(data, format, width, height, null);
            }
        }
        return yuvImage;
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference(context);
    }

    public Context getContext() {
        return contextRef == null ? null : (Context) contextRef.get();
    }

    /**
     * 设置结果类别列表
     */
    public void setMaTypes(MaType[] maTypes) {
        this.maTypes = maTypes;
    }

}
