/*
 * Mutable image record holding a path, a pixel size and a type.
 */
package com.taobao.message.uikit.media;

public class ImageInfo {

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
        origPath = info.origPath;
        origWidth = info.origWidth;
        origHeight = info.origHeight;
        other = info.other;
    }
}
