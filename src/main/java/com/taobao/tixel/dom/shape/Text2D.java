/*
 * Read-only view of a text shape: its content, whether it can be edited, and its font family list,
 * alignment, size, weight and style.
 */
package com.taobao.tixel.dom.shape;

import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.taobao.tixel.dom.text.FontStyle;
import com.taobao.tixel.dom.v1.canvas.Shape2D;

public interface Text2D extends Shape2D {
    String getTextContent();

    boolean editable();

    @NonNull
    String[] getFontFamily();

    @NonNull
    Paint.Align getTextAlign();

    float getFontSize();

    int getFontWeight();

    @NonNull FontStyle getFontStyle();

}
