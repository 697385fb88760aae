package com.taobao.taopai.business.view;

/**
 * the current state of item
 */
public class ItemTransformation {
    /**
     * Transform values for one item: scale, x/y translation and rotation.
     */
    float scale;
    float translateX;
    float translateY;
    float rotation;
}
