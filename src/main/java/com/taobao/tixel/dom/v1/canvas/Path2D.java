package com.taobao.tixel.dom.v1.canvas;

/**
 * A path; its data is read by property id (256: the timed point array).
 */
public interface Path2D {
    <T> T getObjectProperty(int property);
}
