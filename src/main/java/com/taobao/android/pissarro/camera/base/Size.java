package com.taobao.android.pissarro.camera.base;

/**
 * A width and height in pixels (of a camera preview or picture).
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
