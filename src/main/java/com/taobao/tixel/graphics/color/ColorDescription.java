package com.taobao.tixel.graphics.color;

/**
 * Colour space of an image or output layout (as MediaFormat gives it): its transfer function and
 * its range (1: the limited range that is expanded when drawn).
 */
public class ColorDescription {
    public int transferFunction;
    public int range;
}
