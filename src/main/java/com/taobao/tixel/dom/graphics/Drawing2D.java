/*
 * A single 2D drawing described by size, position, anchor point and alpha, with an optional mask
 * given as a reference to another drawing.
 */
package com.taobao.tixel.dom.graphics;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Reference;

/**
 * A singular 2D drawing
 */
public interface Drawing2D extends Element {

    float getWidth();

    float getHeight();

    float getX();

    float getY();

    float getAnchorPointX();

    float getAnchorPointY();

    float getAlpha();

    @Nullable
    Reference<? extends Drawing2D> getMask();
}
