/*
 * Holds the face-detection results for a frame or step as a mutable set of public fields with
 * getters and setters. Values are written through setters or straight into the public fields, then
 * read back through getters. Several getters expose the same field under a second name; for
 * example, getQualityScore and getFaceQuality both return faceQuality. Many int fields start at -1
 * while score and ratio fields start at 0, so for the latter an unset value looks the same as a
 * measured 0. Nothing is synchronized, so an instance filled on one thread and read on another
 * needs ordering from outside.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

public class DetectInfo {
    
    /**
     * These are the values used for state. state itself starts at -1, which is none of them, so a
     * new instance reports no state. The constants are static but not final, so an assignment
     * anywhere changes them for every reader.
     */
    public static int stateStart = 1;
    public static int stateAction = 2;
    public static int stateFinish = 5;
    public static int stateUnknown = 0;

    /**
     * Stays -1 until setState is called; getEc returns the same field.
     */
    public int state = -1;
    /**
     * Starts as an empty string rather than null, so readers need no null check unless setMessage
     * stores null.
     */
    public String message = "";
    public RectF position;
    /**
     * score and stepIndex start at -1, which can mark "not set", unlike the 0-initialised float
     * scores further down.
     */
    public float score = -1.0f;
    public int stepIndex = -1;

    /**
     * setLandmarks stores the caller's array without copying it, so later writes to that array
     * show through getLandmarks.
     */
    public float[] landmarks;

    public int leftEyeState = -1;
    public int rightEyeState = -1;

    public int mouthOpenState = -1;
    public int eyeBlinkState = -1;

    /**
     * yaw and pitch have no setters: they are assigned directly and read through getYaw and
     * getPitch.
     */
    public float yaw = 0.0f;
    public float pitch = 0.0f;

    public int faceDirection;
    public float gaussianBlur = 0;
    public float motionBlur = 0;
    public float brightness = 0;
    public float wearGlass = 0;
    public float faceQuality = 0;
    public float staticQuality;
    /**
     * The height-to-width ratios have no setters. getLeftEyeScore and getRightEyeScore return the
     * eye ratios under score names, while mouthHWRatio has no getter and appears only in toString.
     */
    public float leftEyeHWRatio = 0;
    public float rightEyeHWRatio = 0;
    public float mouthHWRatio = 0;
    public float integrity = 0;
    public float frontHighlight;
    public int imageWidth;

    public boolean pitch3d = false;
    public boolean notVideo = false;
    public boolean mouthOpen = false;
    public boolean eyeBlink = false;

    /**
     * The smoothed angles have no getters and are read only as fields or in toString.
     */
    public float smoothYaw = 0;
    public float smoothPitch = 0;

    public Bundle data;
    public Rect faceSize;
    public Rect leftEyeRect;
    public Point leftPupilCenter;
    /**
     * Stays -1 until setActionCountLimit is called.
     */
    public int actionCountLimit = -1;
    public Rect rightEyeRect;
    public Point rightPupilCenter;

    public float faceScore;
    public int eyeCount = -1;
    public float brightDiff;
    public float backHighlight;
    public int noseCount = -1;
    public float blinkScore;
    public int mouthCount = -1;
    public float mouthScore;
    public float yawScore;
    public float pitchScore;
    public float landmarkScore;
    public float fusionScore;
    public int staticFrames;
    /**
     * Stays 0 until setCheckResult is called; getEcResult reads it through getCheckResult.
     */
    public int checkResult = 0;
    public int imageCount;
    public String livenessToken;
    public String recognizeToken;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public int getLeftEyeState() {
        return leftEyeState;
    }

    public int getRightEyeState() {
        return rightEyeState;
    }

    public float getFaceQuality() {
        return faceQuality;
    }

    public Rect getFaceSize() {
        return faceSize;
    }


    public float getFrontHighlight() {
        return frontHighlight;
    }


    public float getGaussianBlur() {
        return gaussianBlur;
    }

    public float getScore() {
        return score;
    }

    public float getLandmarkScore() {
        return landmarkScore;
    }


    public float[] getLandmarks() {
        return landmarks;
    }

    public float getMotionBlur() {
        return motionBlur;
    }

    public float getMouthScore() {
        return mouthScore;
    }

    public float getPitchScore() {
        return pitchScore;
    }


    public RectF getPosition() {
        return position;
    }


    public int getFaceDirection() {
        return faceDirection;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public float getFaceScore() {
        return faceScore;
    }

    public int getImageCount() {
        return imageCount;
    }


    public int getEyeCount() {
        return eyeCount;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getStaticFrames() {
        return staticFrames;
    }

    public int getMouthCount() {
        return mouthCount;
    }

    public int getActionCountLimit() {
        return actionCountLimit;
    }

    public int getNoseCount() {
        return noseCount;
    }

    public float getFusionScore() {
        return fusionScore;
    }

    public float getStaticQuality() {
        return staticQuality;
    }

    public float getYawScore() {
        return yawScore;
    }

    public int getEyeBlinkState() {
        return eyeBlinkState;
    }

    public int getMouthOpenState() {
        return mouthOpenState;
    }

    public float getBackHighlight() {
        return backHighlight;
    }

    public float getBlinkScore() {
        return blinkScore;
    }

    public boolean isPitch3d() {
        return pitch3d;
    }


    public float getBrightDiff() {
        return brightDiff;
    }


    public float getBrightness() {
        return brightness;
    }

    public String getLivenessToken() {
        return livenessToken;
    }

    public String getRecognizeToken() {
        return recognizeToken;
    }

    public int getCheckResult() {
        return checkResult;
    }

    @Override
    public String toString() {
        return "DetectInfo{" +
            "faceSize=" + faceSize +
            ", position=" + position +
            ", yaw=" + yaw +
            ", pitch=" + pitch +
            ", gaussianBlur=" + gaussianBlur +
            ", motionBlur=" + motionBlur +
            ", brightness=" + brightness +
            ", wearGlass=" + wearGlass +
            ", faceQuality=" + faceQuality +
            ", staticQuality=" + staticQuality +
            ", leftEyeHWRatio=" + leftEyeHWRatio +
            ", rightEyeHWRatio=" + rightEyeHWRatio +
            ", mouthHWRatio=" + mouthHWRatio +
            ", integrity=" + integrity +
            ", pitch3d=" + pitch3d +
            ", notVideo=" + notVideo +
            ", mouthOpen=" + mouthOpen +
            ", eyeBlink=" + eyeBlink +
            ", smoothYaw=" + smoothYaw +
            ", smoothPitch=" + smoothPitch +
            ", leftEyeRect=" + leftEyeRect +
            ", leftPupilCenter=" + leftPupilCenter +
            ", rightEyeRect=" + rightEyeRect +
            ", rightPupilCenter=" + rightPupilCenter +
            ", data=" + data +
            ", checkResult=" + checkResult +
            ", pitchScore=" + pitchScore +
            ", yawScore=" + yawScore +
            ", mouthScore=" + mouthScore +
            ", blinkScore=" + blinkScore +
            ", landmarkScore=" + landmarkScore +
            ", brightDiff=" + brightDiff +
            ", backHightlight=" + backHighlight +
            '}';
    }

    /**
     * Setters come in two forms: void ones, and ones that return this so calls can be chained, as
     * in info.setScore(0.9f).setStepIndex(2). A void setter can only end such a chain.
     */
    public void setFaceSize(Rect faceSize) {
        this.faceSize = faceSize;
    }


    public void setLeftEyeRect(Rect leftEyeRect) {
        this.leftEyeRect = leftEyeRect;
    }


    public void setRightEyeRect(Rect rightEyeRect) {
        this.rightEyeRect = rightEyeRect;
    }


    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setFaceQuality(float faceQuality) {
        this.faceQuality = faceQuality;
    }


    public DetectInfo setFrontHighlight(float frontHighlight) {
        this.frontHighlight = frontHighlight;
        return this;
    }


    public void setGaussianBlur(float gaussianBlur) {
        this.gaussianBlur = gaussianBlur;
    }

    public DetectInfo setScore(float score) {
        this.score = score;
        return this;
    }

    public DetectInfo setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
        return this;
    }

    public DetectInfo setLandmarkScore(float landmarkScore) {
        this.landmarkScore = landmarkScore;
        return this;
    }


    public void setMotionBlur(float motionBlur) {
        this.motionBlur = motionBlur;
    }

    public DetectInfo setMouthScore(float mouthScore) {
        this.mouthScore = mouthScore;
        return this;
    }

    public DetectInfo setActionCountLimit(int actionCountLimit) {
        this.actionCountLimit = actionCountLimit;
        return this;
    }

    public DetectInfo setStaticQuality(float staticQuality) {
        this.staticQuality = staticQuality;
        return this;
    }

    public DetectInfo setNoseCount(int noseCount) {
        this.noseCount = noseCount;
        return this;
    }

    public DetectInfo setPitchScore(float pitchScore) {
        this.pitchScore = pitchScore;
        return this;
    }

    public DetectInfo setStaticFrames(int staticFrames) {
        this.staticFrames = staticFrames;
        return this;
    }

    public DetectInfo setFaceScore(float faceScore) {
        this.faceScore = faceScore;
        return this;
    }

    public DetectInfo setMouthCount(int mouthCount) {
        this.mouthCount = mouthCount;
        return this;
    }

    public DetectInfo setFusionScore(float fusionScore) {
        this.fusionScore = fusionScore;
        return this;
    }

    public DetectInfo setYawScore(float yawScore) {
        this.yawScore = yawScore;
        return this;
    }

    public void setPosition(RectF position) {
        this.position = position;
    }

    public DetectInfo setBlinkScore(float blinkScore) {
        this.blinkScore = blinkScore;
        return this;
    }

    public DetectInfo setCheckResult(int checkResult) {
        this.checkResult = checkResult;
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLeftEyeState(int leftEyeState) {
        this.leftEyeState = leftEyeState;
    }

    public void setRightEyeState(int rightEyeState) {
        this.rightEyeState = rightEyeState;
    }


    public DetectInfo setFaceDirection(int faceDirection) {
        this.faceDirection = faceDirection;
        return this;
    }

    public DetectInfo setBrightDiff(float brightDiff) {
        this.brightDiff = brightDiff;
        return this;
    }

    public DetectInfo setBackHighlight(float backHighlight) {
        this.backHighlight = backHighlight;
        return this;
    }

    public DetectInfo setEyeBlinkState(int eyeBlinkState) {
        this.eyeBlinkState = eyeBlinkState;
        return this;
    }

    public DetectInfo setMouthOpenState(int mouthOpenState) {
        this.mouthOpenState = mouthOpenState;
        return this;
    }

    public void setPitch3d(boolean pitch3d) {
        this.pitch3d = pitch3d;
    }

    public DetectInfo setRecognizeToken(String recognizeToken) {
        this.recognizeToken = recognizeToken;
        return this;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public DetectInfo setLandmarks(float[] landmarks) {
        this.landmarks = landmarks;
        return this;
    }

    public DetectInfo setLivenessToken(String livenessToken) {
        this.livenessToken = livenessToken;
        return this;
    }

    public DetectInfo setImageCount(int imageCount) {
        this.imageCount = imageCount;
        return this;
    }

    public DetectInfo setEyeCount(int eyeCount) {
        this.eyeCount = eyeCount;
        return this;
    }

    public DetectInfo setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }

    /**
     * The brightness arrays are stored as given, without copies, and have no getters, so readers
     * use the fields directly.
     */
    public float[] brightnessHistory;
    public float[] brightnessScores;

    public void setBrightnessHistory(float[] brightnessHistory) {
        this.brightnessHistory = brightnessHistory;
    }

    public void setBrightnessScores(float[] brightnessScores) {
        this.brightnessScores = brightnessScores;
    }

    /**
     * roll and fps have no setters: they are assigned directly and read through getRoll and
     * getFps.
     */
    public float roll;
    public float fps;

    /**
     * Alias of getFaceQuality; getFallbackQualityScore below returns staticQuality the same way
     * getStaticQuality does.
     */
    public float getQualityScore() {
        return faceQuality;
    }

    public float getFallbackQualityScore() {
        return staticQuality;
    }

    /**
     * Returns only the Gaussian blur value; motionBlur plays no part in it.
     */
    public float getBlurScore() {
        return gaussianBlur;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    /**
     * These return the eye height-to-width ratios, not a separate score field.
     */
    public float getLeftEyeScore() {
        return leftEyeHWRatio;
    }

    public float getRightEyeScore() {
        return rightEyeHWRatio;
    }

    public float getIntegrityScore() {
        return integrity;
    }

    public float getFps() {
        return fps;
    }

    /**
     * These three return state, leftEyeState and rightEyeState under other names, so getEc always
     * equals getState.
     */
    public int getEc() {
        return state;
    }

    public int getEcpc() {
        return leftEyeState;
    }

    public int getEtcc() {
        return rightEyeState;
    }

    /**
     * Goes through getCheckResult, so it always matches that getter.
     */
    public int getEcResult() {
        return getCheckResult();
    }
};
