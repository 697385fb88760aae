/*
 * Image record with preview, normal and original paths, plus the original size and type.
 */
package com.taobao.message.uikit.media.image;

public class ImageInfo {

    public String  previewPath;
    public String  normalPath;
    public String  origPath;
    public int origWidth;
    public int origHeight;
    public String type;
    public String other;

    /**
     * Copies every field except type, which keeps its current value; a null info throws
     * NullPointerException.
     */
    public void copy(ImageInfo info) {
        previewPath = info.previewPath;
        normalPath = info.normalPath;
        origPath = info.origPath;
        origWidth = info.origWidth;
        origHeight = info.origHeight;
        other = info.other;
    }
}
