// Stand-in for the liveness SDK's face detection result.
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * Serializable so it can be put in a Bundle. faceRegion and faceRect are transient and come back
 * null after deserialization, while the scores and arrays are kept.
 */
public class FaceResult implements Serializable {

    /**
     * The -1 defaults mark quality, brightness and blur as not set. The other numeric fields start
     * at 0, which cannot be told apart from a real zero.
     */
    public float qualityScore = -1f;
    public float brightness = -1f;
    public float blurScore = -1f;
    public int imageWidth;
    public int imageHeight;
    public float yaw;
    public float pitch;
    public float roll;
    public float leftEyeScore;
    public float rightEyeScore;
    public float mouthScore;
    public float integrityScore;
    public float fps;
    /**
     * Holds only what setFaceCount stored; nothing here derives it from faceRect or landmarks.
     */
    public int faceCount;
    public transient RectF faceRegion;
    public transient Rect faceRect;
    public float[] landmarks;
    public boolean success;
    /**
     * imageData and landmarks stay null until set, so readers must check them before use.
     */
    public byte[] imageData;
    public int[] errorCodes;

    /**
     * Setters keep the given references, so rects and arrays stay shared with the caller rather
     * than copied.
     */
    public void setQualityScore(float qualityScore) { this.qualityScore = qualityScore; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public void setBlurScore(float blurScore) { this.blurScore = blurScore; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public void setRoll(float roll) { this.roll = roll; }
    public void setLeftEyeScore(float leftEyeScore) { this.leftEyeScore = leftEyeScore; }
    public void setRightEyeScore(float rightEyeScore) { this.rightEyeScore = rightEyeScore; }
    public void setMouthScore(float mouthScore) { this.mouthScore = mouthScore; }
    public void setIntegrityScore(float integrityScore) { this.integrityScore = integrityScore; }
    public void setFps(float fps) { this.fps = fps; }
    public void setFaceCount(int faceCount) { this.faceCount = faceCount; }
    public void setFaceRegion(RectF faceRegion) { this.faceRegion = faceRegion; }
    public void setFaceRect(Rect faceRect) { this.faceRect = faceRect; }
    public void setLandmarks(float[] landmarks) { this.landmarks = landmarks; }
    public void setSuccess(boolean success) { this.success = success; }
    /**
     * False until setSuccess(true) is called.
     */
    public boolean isSuccess() { return success; }
    public void setImageData(byte[] imageData) { this.imageData = imageData; }
    public void setErrorCodes(int[] errorCodes) { this.errorCodes = errorCodes; }
    public int getFaceCount() { return faceCount; }
}
