/*
 * A texture element showing one line of text, rasterized from its stored text and style whenever
 * disposeChildren runs.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;

import com.taobao.taopai.stage.text.TextRasterizer;

public class TextLineElement extends TextureElement {

    private final TextRasterizer rasterizer;
    private String text;
    private float textSize;
    private int textColor;
    private int maxWidth;

    public TextLineElement(TextRasterizer rasterizer)
    {
        this.rasterizer = rasterizer;
    }

    public void setStyle(float textSize, int textColor, int maxWidth) {
        this.textColor = textColor;
        this.textSize = textSize;
        this.maxWidth = maxWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void disposeChildren() {
        super.disposeChildren();
        // The style and text setters only store values, which appear when this runs; the bitmap is
        // recycled as soon as setBitmap returns.
        Bitmap bitmap = this.rasterizer.renderText(this.text, this.textSize, this.textColor, this.maxWidth);
        this.setBitmap(bitmap);
        bitmap.recycle();
    }

    /**
     * Converts edges to position and size: (10, 20, 110, 60) gives position (10, 20) and size 100
     * x 40.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        this.setPosition(left, top);
        this.setSize(right - left, bottom - top);
    }
}
