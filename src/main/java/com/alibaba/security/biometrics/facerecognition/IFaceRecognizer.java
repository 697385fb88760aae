/*
 * Contract for a face comparison engine. Callers init it with a context and params, then extract
 * features from a bitmap or a rotated YUV frame. They can compare an image or a frame against a
 * stored template, or compare two templates, and call release when done.
 */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 人脸比对算法接口: 提取特征, 与注册模板比对.
 */
public interface IFaceRecognizer {

    int init(Context context, Bundle params);

    FaceFeature extractFeature(Bitmap bitmap);

    FaceFeature extractFeature(byte[] yuv, int w, int h, int angle);

    FaceRecognitionResult recognize(Bitmap bitmap, byte[] template);

    FaceRecognitionResult recognize(byte[] previewData, int w, int h, int angle, byte[] template);

    FaceRecognitionResult recognize(byte[] template1, byte[] template2);

    int getStatus();

    String getVersion();

    void release();
}
