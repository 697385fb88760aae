package com.taobao.tixel.dom.v1.canvas;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.graphics.Drawing2D;

/**
 * A drawing with a fill and a stroke; either paint may be null.
 */
public interface Shape2D extends Drawing2D {
    float getStrokeWidth();

    @Nullable
    Paint2D getFillPaint();

    @Nullable
    Paint2D getStrokePaint();
}
