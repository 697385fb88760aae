/*
 * Adds a radius to a shape that carries fill and stroke paints.
 */
package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.v1.canvas.Shape2D;

public interface Circle2D extends Shape2D {
    float getRadius();
}
