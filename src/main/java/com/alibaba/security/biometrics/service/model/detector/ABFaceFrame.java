/*
 * Abstract view of one analysed frame: subclasses supply the image bytes, size and angle and the
 * face count and region, while the base keeps the detection info and extras set on it. The
 * convenience getters (hasFace, getOrientation, getFaceCount, getFaceRegion) only forward to the
 * abstract methods. getFaceRect reads the face size from the detection info.
 */
package com.alibaba.security.biometrics.service.model.detector;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.build.DetectInfo;

/**
 * 一帧检测结果: 图像数据与检测信息.
 */
public abstract class ABFaceFrame {

    protected DetectInfo detectInfo;

    protected Bundle extras;

    public DetectInfo getDetectInfo() {
        return detectInfo;
    }

    public void setDetectInfo(DetectInfo detectInfo) {
        this.detectInfo = detectInfo;
    }

    /** 检测到人脸时大于0 */
    public abstract int faceDetected();

    /** 人脸位置, 按图像宽高归一化 */
    public abstract RectF getFacePosition();

    public abstract int getImageAngle();

    public abstract byte[] getImageData();

    public abstract int getImageHeight();

    public abstract int getImageWidth();

    public boolean hasFace() {
        return faceDetected() > 0;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getOrientation() {
        return getImageAngle();
    }

    public int getFaceCount() {
        return faceDetected();
    }

    public RectF getFaceRegion() {
        return getFacePosition();
    }

    /**
     * Null until setDetectInfo is called with a non-null value, so callers must check the result.
     */
    public Rect getFaceRect() {
        return detectInfo == null ? null : detectInfo.getFaceSize();
    }
}
