package com.taobao.taopai.media;

/**
 * Geometry shared by the media passes.
 */
public class MediaGraphicSupport {

    private static final float[] VERTEX_DATA = {
        -1, -1,
        1, -1,
        -1, 1,
        1, 1,
    };

    /**
     * The four corners (x, y) of a quad that covers the whole viewport, in triangle strip order.
     */
    public static float[] getVertexData() {
        return VERTEX_DATA.clone();
    }
}
