/*
 * A plain holder for one face's rectangle, landmark points and head angles, filled through
 * setters. The getters return the stored objects themselves, so a caller who changes the returned
 * RectF or point array changes this face's data.
 */
package com.taobao.android.alimedia.face;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Where a face is: its bounds, its landmark points (normalised) and its head angles.
 */
public class AMFaceInfo {
    private RectF faceRect;
    private PointF[] facePoints;
    /**
     * Stored as given; nothing here checks that it matches facePoints.length.
     */
    private int facePointCount;
    private float pitch;
    private float yaw;
    private float roll;

    public void setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
    }

    public RectF getFaceRect() {
        return faceRect;
    }

    public void setFacePoints(PointF[] facePoints) {
        this.facePoints = facePoints;
    }

    public PointF[] getPoints() {
        return facePoints;
    }

    public void setFacePointCount(int facePointCount) {
        this.facePointCount = facePointCount;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getYaw() {
        return yaw;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }
}
