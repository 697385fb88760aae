package com.taobao.tixel.dom.v1.canvas;

import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.graphics.SolidColor;

/**
 * Makes the paints and paths of a drawing document.
 */
public interface CanvasMake {
    Paint2D createBackdropMosaic();

    Path2D fromTimedPointArrayToPath2D(float[] array);

    SolidColor createSolidColor(@ColorInt int color);
}
