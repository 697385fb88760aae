package com.taobao.android.alimedia.face;

import android.graphics.PointF;

/**
 * One detected face: its landmark points and head angles.
 */
public interface IAMFace {

    PointF[] getPoints();

    float getPitch();

    float getYaw();
}
