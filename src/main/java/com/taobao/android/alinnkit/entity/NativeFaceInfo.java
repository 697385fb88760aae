package com.taobao.android.alinnkit.entity;

/**
 * Face tracking state carried from one frame to the next.
 */
public class NativeFaceInfo {
    public FaceDetectionReport[] lastReports = new FaceDetectionReport[0];
}
