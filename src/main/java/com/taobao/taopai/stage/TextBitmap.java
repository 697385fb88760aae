/*
 * Holds text and style settings and renders them to a Bitmap through a TextRasterizer on each
 * render call.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;

import com.taobao.taopai.stage.text.TextRasterizer;

public class TextBitmap {
    private final TextRasterizer rasterizer;
    private String text;
    private float fontSize;
    private int fontStyle;
    private int color;

    public TextBitmap(TextRasterizer rasterizer) {
        this.rasterizer = rasterizer;
    }

    public void setText(String content) {
        this.text = content;
    }

    public void setStyle(float fontSize, int fontStyle, int color) {
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.color = color;
    }

    public void setPadding(float top, float right, float bottom, float left) {
        // padding is not applied
    }

    /**
     * Passes the current values as they are; unset text is null and unset style fields are zero.
     */
    public Bitmap render() {
        return rasterizer.renderText(text, fontSize, color, fontStyle);
    }
}
