/*
 * Size request for Encode. size is the side in pixels, margin is clamped to at least 0, and type
 * is stored but not read by Encode.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

/**
 * 码的尺寸: size 为生成图片的边长(px), 不大于 0 时使用默认边长
 */
public class MaSizeType {

    public int type;
    public int margin;
    public int size;

    public MaSizeType(int type, int margin, int size) {
        this.type = type;
        this.margin = margin;
        this.size = size;
    }
}
