/*
 * Factory for canvas objects: each method wraps its argument in a new concrete instance, a
 * backdrop mosaic paint, a timed point path or a solid color.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import android.support.annotation.ColorInt;

import com.taobao.tixel.dom.v1.canvas.CanvasMake;
import com.taobao.tixel.dom.v1.canvas.Paint2D;
import com.taobao.tixel.dom.v1.canvas.Path2D;

public class DefaultCanvasMake implements CanvasMake {

    @Override
    public Paint2D createBackdropMosaic() {
        return new BackdropMosaic();
    }

    /**
     * The array is kept as given, not copied.
     */
    @Override
    public Path2D fromTimedPointArrayToPath2D(float[] array) {
        return new TimedPointPath2D(array);
    }

    @Override
    public DefaultSolidColor createSolidColor(@ColorInt int color) {
        return new DefaultSolidColor(color);
    }
}
