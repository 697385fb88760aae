package com.taobao.tixel.dom.v1.canvas;

/**
 * How a shape is filled or stroked (a solid colour, a mosaic of what lies behind...).
 */
public interface Paint2D {
}
