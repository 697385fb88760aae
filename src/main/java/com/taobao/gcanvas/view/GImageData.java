package com.taobao.gcanvas.view;

/**
 * Pixels of a canvas area: RGBA bytes, row by row, width x height.
 */
public class GImageData {
    public int width;
    public int height;
    public byte[] pixels;
}
