/*
 * Scales sizes from a 750-wide design to a target width. For example, 100 at width 375 gives 37500
 * / 750 = 50.
 */
package com.taobao.alimama.component;

/**
 * 组件的尺寸换算：组件描述按750宽的设计稿给出，换算到广告图的目标宽度；没有目标宽度时原样使用
 */
public class ComponentUtils {

    private static final float DESIGN_WIDTH = 750f;

    public static int scale(int value, int targetWidth) {
        if (targetWidth <= 0) {
            return value;
        }
        return Math.round(value * targetWidth / DESIGN_WIDTH);
    }
}
