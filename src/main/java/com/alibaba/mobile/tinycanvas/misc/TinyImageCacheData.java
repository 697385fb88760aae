package com.alibaba.mobile.tinycanvas.misc;

/**
 * An image held by the canvas image cache: its canvas image id and size.
 */
public class TinyImageCacheData {
    public final int id;
    public final int width;
    public final int height;

    public TinyImageCacheData(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
