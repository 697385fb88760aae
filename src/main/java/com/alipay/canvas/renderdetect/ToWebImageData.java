package com.alipay.canvas.renderdetect;

/**
 * An image the web view needs to redraw a frame: its id, size, PNG as base64 (empty when too large)
 * and whether it is a canvas or a loaded image.
 */
public class ToWebImageData {
    public static final String SOURCE_CANVAS = "canvas";
    public static final String SOURCE_IMAGE = "image";

    public String id;
    public int width;
    public int height;
    public String base64;
    public String source;

    public ToWebImageData(String id, int width, int height, String base64, String source) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.base64 = base64;
        this.source = source;
    }
}
