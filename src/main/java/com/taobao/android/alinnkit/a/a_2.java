package com.taobao.android.alinnkit.a;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;

/**
 * A face report as the camera embed reads it: c holds the face's key data as one array.
 */
public class a_2 extends FaceDetectionReport {
    public float[] c = new float[0];
}
