package com.taobao.android.alinnkit.entity;

import android.graphics.Rect;

/**
 * One face found in a frame: its box, id, key points, score and head angles (the short names are
 * the same values under the names other callers use: a box, b id, c score, d yaw, e pitch, f roll,
 * g roll of the mirrored frame).
 */
public class FaceDetectionReport {
    public int faceID;
    public Rect rect = new Rect();
    public float[] keyPoints = new float[0];
    public float score;
    public float yaw;
    public float pitch;
    public float roll;

    public Rect a = rect;
    public int b;
    public float c;
    public float d;
    public float e;
    public float f;
    public float g;
}
