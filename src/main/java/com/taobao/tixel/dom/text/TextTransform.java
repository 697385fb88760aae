package com.taobao.tixel.dom.text;

/**
 * How the letters of a text are cased before drawing.
 */
public enum TextTransform {
    NONE,
    CAPITALIZE,
    UPPERCASE
}
