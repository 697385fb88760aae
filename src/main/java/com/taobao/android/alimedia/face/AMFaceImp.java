package com.taobao.android.alimedia.face;

import android.graphics.PointF;

/**
 * A detected face: where it is (faceInfo) and what it does (actionInfo).
 */
public class AMFaceImp implements IAMFace {
    public AMFaceInfo faceInfo;
    public AMFaceActionInfo actionInfo;

    public AMFaceInfo getFaceInfo() {
        return faceInfo;
    }

    @Override
    public PointF[] getPoints() {
        return faceInfo.getPoints();
    }

    @Override
    public float getPitch() {
        return faceInfo.getPitch();
    }

    @Override
    public float getYaw() {
        return faceInfo.getYaw();
    }
}
