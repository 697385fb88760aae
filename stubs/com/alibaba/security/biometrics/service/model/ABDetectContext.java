// Stand-in for the liveness SDK's detection context: the shared state of one detection run.
package com.alibaba.security.biometrics.service.model;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.build.DetectState;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

public class ABDetectContext {

    private static final ABDetectContext INSTANCE = new ABDetectContext();

    private volatile DetectState detectState = DetectState.IDLE;
    private int stage;
    private ABDetectType currentAction;
    private int adjustCount;
    private int blinkTimes;
    private int frameCount;
    private float illuminance = -1f;
    private int iso = -1;
    private ALBiometricsResult result = new ALBiometricsResult();
    private ABFaceFrame adjustFrame;
    private byte[] faceImage;
    private int imageIndex;
    private boolean waiting;
    private long waitingStartTime;
    private Bundle extras = new Bundle();
    private boolean stable = true;

    public static ABDetectContext getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        detectState = DetectState.IDLE;
        stage = 0;
        currentAction = null;
        blinkTimes = 0;
        frameCount = 0;
        result = new ALBiometricsResult();
        adjustFrame = null;
        faceImage = null;
        imageIndex = 0;
        waiting = false;
        waitingStartTime = 0;
        extras = new Bundle();
        stable = true;
    }

    public DetectState getDetectState() { return detectState; }
    public void setDetectState(DetectState detectState) { this.detectState = detectState; }
    public void setState(DetectState state) { this.detectState = state; }
    public int getStage() { return stage; }
    public void setStage(int stage) { this.stage = stage; }
    public ABDetectType getCurrentAction() { return currentAction; }
    public void setCurrentAction(ABDetectType currentAction) { this.currentAction = currentAction; }
    public int getAdjustCount() { return adjustCount; }
    public int getBlinkTimes() { return blinkTimes; }
    public int getFrameCount() { return frameCount; }
    public void addFrame() { frameCount++; }
    public float getIlluminance() { return illuminance; }
    public void setIlluminance(float illuminance) { this.illuminance = illuminance; }
    public int getIso() { return iso; }
    public ALBiometricsResult getResult() { return result; }
    public void setAdjustFrame(ABFaceFrame adjustFrame) { this.adjustFrame = adjustFrame; }
    public byte[] getFaceImage() { return faceImage; }
    public void setFaceImage(byte[] faceImage) { this.faceImage = faceImage; }
    public void setImageIndex(int imageIndex) { this.imageIndex = imageIndex; }
    public boolean isWaiting() { return waiting; }
    public void setWaiting(boolean waiting) { this.waiting = waiting; }
    public void setWaitingStartTime(long time) { this.waitingStartTime = time; }
    public Bundle getExtras() { return extras; }
    public boolean isStable() { return stable; }
    public void setStable(boolean stable) { this.stable = stable; }
}
