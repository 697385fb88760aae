/*
 * Immutable pair of integer width and height, used here for preview and project sizes.
 */
package com.taobao.taopai.container.edit.base;

/**
 * 集合了宽与高
 */

public final class Size {
    static {
        new Size(Integer.MIN_VALUE,Integer.MIN_VALUE);
    }

    public final int width;
    public final int height;

    public  Size(int width,int height){
        this.width = width;
        this.height = height;
    }
}
