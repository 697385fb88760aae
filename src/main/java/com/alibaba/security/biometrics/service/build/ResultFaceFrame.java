/*
 * Builds a face frame from image data and a face-detected flag supplied by the caller, without a
 * detection result. Its DetectInfo has the quality, brightness and blur values set to -1, and it
 * reports no face position.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.RectF;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

/**
 * 从算法结果中转换得到的检测结果
 */
public class ResultFaceFrame extends ABFaceFrame {

    public byte[] imageData;
    public int imageWidth;
    public int imageHeight;
    public int imageAngle;
    public int faceDetected;

    public ResultFaceFrame(byte[] imageData, int imageWidth, int imageHeight, int imageAngle, int faceDetected) {
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;
        this.faceDetected = faceDetected;

        // These five values start at -1.0 rather than a DetectInfo's default value; the other
        // DetectInfo fields are left as constructed.
        this.detectInfo = new DetectInfo();
        this.detectInfo.setFaceQuality(-1.0F);
        this.detectInfo.setStaticQuality(-1.0F);
        this.detectInfo.setBrightness(-1.0F);
        this.detectInfo.setGaussianBlur(-1.0F);
        this.detectInfo.setMotionBlur(-1.0F);
    }

    @Override
    public String toString() {
        // imageData is left out of the string, so logging a frame does not dump the raw image.
        return "ResultFaceFrame{" +
                "imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", imageAngle=" + imageAngle +
                ", faceDetected=" + faceDetected +
                ", detectInfo=" + detectInfo +
                '}';
    }

    @Override
    public int faceDetected() {
        return faceDetected;
    }

    /**
     * No face box is computed for this frame type, so callers always get null here.
     */
    @Override
    public RectF getFacePosition() {
        return null;
    }

    @Override
    public int getImageAngle() {
        return imageAngle;
    }

    @Override
    public byte[] getImageData() {
        return imageData;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }
}
