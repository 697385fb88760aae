package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.nle.VisualTrack;

/**
 * Vector drawings placed on the canvas through a view box.
 */
public interface DrawingTrack extends VisualTrack {

    float getViewBoxX();

    float getViewBoxY();

    float getViewBoxWidth();

    float getViewBoxHeight();
}
