/*
 * Unpacks an ARGB int into float channels in 0..1. For example, 0x80FF0000 gives alpha 128/255 ≈
 * 0.502, red 1, and green and blue 0.
 */
package com.taobao.gpuview.base.gl;

public final class Color {
    public float red, green, blue, alpha;

    /**
     * @param argb 打包为一个整数的 Alpha,Red,Green和Blue
     */
    public Color(int argb) {
        setArgb(argb);
    }

    /**
     * @param argb 打包为一个整数的 Alpha,Red,Green和Blue
     */
    public void setArgb(int argb) {
        alpha = ((argb >> 24) & 0xFF) / 255.0f;
        red = ((argb >> 16) & 0xFF) / 255.0f;
        green = ((argb >> 8) & 0xFF) / 255.0f;
        blue = (argb & 0xFF) / 255.0f;
    }

}
