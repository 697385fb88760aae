/*
 * Describes an image's pixel format, row stride, plane count and size.
 */
package com.taobao.taopai.media;

public class ImageDescriptor {
    public int format;

    public int rowStride;

    public int planeCount;

    @Deprecated
    public int width;

    @Deprecated
    public int height;
}
