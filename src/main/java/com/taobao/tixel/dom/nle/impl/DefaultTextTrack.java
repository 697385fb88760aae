/*
 * Text track storing its string, font size, typeface, color and four edge offsets as plain fields.
 * It serializes under the type name "text" with WriteClassName, so the written JSON carries a type
 * tag for this class.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.TextTrack;

@JSONType(typeName = DefaultTextTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultTextTrack extends AbstractTrack implements TextTrack {
    static final String TYPE_NAME = "text";

    // All fields start at Java defaults: text is null, and size, typeface, color and the four
    // edges are zero until their setters run.
    private String text;
    private float fontSize;
    private int typeface;
    private int textColor;

    private float top;
    private float left;
    private float bottom;
    private float right;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public int getTypeface() {
        return typeface;
    }

    @Override
    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    // Each edge setter writes its field, which the matching get*Value method reads back:
    // setTop(12f, unit) makes getTopValue() return 12.
    @Override
    public void setTop(float top, int unit) {
        this.top = top;
    }

    @Override
    public void setLeft(float left, int unit) {
        this.left = left;
    }

    @Override
    public void setBottom(float bottom, int unit) {
        this.bottom = bottom;
    }

    @Override
    public void setRight(float right, int unit) {
        this.right = right;
    }

    @Override
    public float getTopValue() {
        return top;
    }

    @Override
    public float getLeftValue() {
        return left;
    }

    @Override
    public float getBottomValue() {
        return bottom;
    }

    @Override
    public float getRightValue() {
        return right;
    }
}
