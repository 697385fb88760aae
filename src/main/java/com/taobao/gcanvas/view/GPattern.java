package com.taobao.gcanvas.view;

/**
 * A repeated image as fill or stroke: the canvas texture (logic id) of an image already bound, or
 * the image itself, with the repeat mode ("repeat", "repeat-x", "repeat-y", "no-repeat").
 */
public class GPattern {
    public int logicTextureId;
    public GImage mImage;
    public String mMode;

    public GPattern(int logicTextureId, String mode) {
        this.logicTextureId = logicTextureId;
        this.mMode = mode;
    }
}
