/*
 * Track exposing position, rotation, width, height and a pivot whose two coordinates are annotated
 * to range from 0 to 1.
 */
package com.taobao.tixel.dom.nle;

import android.support.annotation.FloatRange;

/**
 * A track with position, pivot, rotation and size.
 */
public interface VisualTrack extends com.taobao.tixel.dom.v1.Track {

    float getPositionX();

    float getPositionY();

    @FloatRange(from = 0, to = 1)
    float getPivotX();

    @FloatRange(from = 0, to = 1)
    float getPivotY();

    float getRotation();

    float getWidth();

    float getHeight();
}
