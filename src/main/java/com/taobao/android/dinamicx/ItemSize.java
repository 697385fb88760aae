package com.taobao.android.dinamicx;

/**
 * A width (a) and height (b) in pixels.
 */
public class ItemSize {
    public int a;
    public int b;
}
