package com.taobao.tixel.dom.graphics;

/**
 * A group of 2D drawings
 */
public interface DrawingGroup2D extends Drawing2D {

}
