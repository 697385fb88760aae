// Stand-in for the liveness SDK's detection result: face result, adjust step and reflect check.
package com.alibaba.security.biometrics.service.model.result;

import com.alibaba.security.biometrics.service.build.FaceResult;

import java.io.Serializable;

public class ALBiometricsResult implements Serializable {

    private FaceResult faceResult;
    private final ABActionResult adjustAction = new ABActionResult();
    private float qi = -1f;
    private int recognizeResult = -1;
    private int reflectResult;
    private float reflectScore;
    private int reflectFaceResult;
    private int reflectLeftEyeResult;
    private int reflectRightEyeResult;
    private int reflectFrames;
    private int reflectPrevFailTimes;
    private int reflectAdjustCode;
    private int iso;
    private float illuminance;
    private String videoS;

    public FaceResult getFaceResult() { return faceResult; }
    public void setFaceResult(FaceResult faceResult) { this.faceResult = faceResult; }
    public ABActionResult getAdjustAction() { return adjustAction; }
    public float getQi() { return qi; }
    public void setQi(float qi) { this.qi = qi; }
    public int getRecognizeResult() { return recognizeResult; }
    public int getReflectResult() { return reflectResult; }
    public void setReflectResult(int reflectResult) { this.reflectResult = reflectResult; }
    public void setReflectScore(float reflectScore) { this.reflectScore = reflectScore; }
    public void setReflectFaceResult(int reflectFaceResult) { this.reflectFaceResult = reflectFaceResult; }
    public int getReflectLeftEyeResult() { return reflectLeftEyeResult; }
    public void setReflectLeftEyeResult(int r) { this.reflectLeftEyeResult = r; }
    public int getReflectRightEyeResult() { return reflectRightEyeResult; }
    public void setReflectRightEyeResult(int r) { this.reflectRightEyeResult = r; }
    public void setReflectFrames(int reflectFrames) { this.reflectFrames = reflectFrames; }
    public int getReflectPrevFailTimes() { return reflectPrevFailTimes; }
    public void setReflectPrevFailTimes(int times) { this.reflectPrevFailTimes = times; }
    public int getReflectAdjustCode() { return reflectAdjustCode; }
    public void setReflectAdjustCode(int code) { this.reflectAdjustCode = code; }
    public void setIso(int iso) { this.iso = iso; }
    public void setIlluminance(float illuminance) { this.illuminance = illuminance; }
    public void setVideoS(String videoS) { this.videoS = videoS; }
}
