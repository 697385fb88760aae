/*
 * A rectangle shape that adds one radius for its corners.
 */
package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.v1.canvas.Shape2D;

public interface Rectangle2D extends Shape2D {
    float getCornerRadius();
}
