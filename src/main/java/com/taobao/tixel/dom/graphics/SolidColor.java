/*
 * A paint that is one solid color, returned as a packed color int.
 */
package com.taobao.tixel.dom.graphics;

import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.v1.canvas.Paint2D;

public interface SolidColor extends Paint2D {
    @ColorInt
    int getColor();
}
