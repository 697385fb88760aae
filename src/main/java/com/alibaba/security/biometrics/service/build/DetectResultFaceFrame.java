/*
 * Builds a face frame from a native detection result. It keeps the raw image and turns the
 * result's face rectangle, landmarks, scores and state codes into a DetectInfo. The face box is
 * normalized to the frame's upright size, and two padded eye boxes come from landmark coordinates.
 * A mouth-open level is bucketed from the gesture score, and an action state is chosen from the
 * detect type. The reflect fields are copied only when the result flags them.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.security.biometrics.jni.ABJniDetectResult;
import com.alibaba.security.biometrics.jni.ABJniDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

/**
 * 从算法结果中转换得到的检测结果
 */
public class DetectResultFaceFrame extends ABFaceFrame {

    public byte[] imageData;
    public int imageWidth;
    public int imageHeight;
    public int imageAngle;
    public ABJniDetectResult detectResult;

    public DetectResultFaceFrame(ABJniDetectResult detectResult, byte[] imageData, int imageWidth, int imageHeight, int imageAngle) {
        this.detectResult = detectResult;
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;

        RectF position = new RectF();
        int width = imageWidth;
        int height = imageHeight;
        // At 90 or 270 degrees the frame is rotated, so width and height swap before normalizing.
        // Example: a 640x480 frame at 90 degrees normalizes against width 480 and height 640.
        if (imageAngle == 90 || imageAngle == 270) {
            width = imageHeight;
            height = imageWidth;
        }
        // A DetectInfo is attached even for a null result; in that case none of its fields below
        // are set.
        setDetectInfo(new DetectInfo());
        if (detectResult == null) {
            return;
        }

        // 设置人脸位置大小
        Rect rect = detectResult.faceRectSmooth;
        this.detectInfo.setFaceSize(rect);
        // Skipping widths or heights of 0 or 1 avoids dividing by zero, and position stays an
        // all-zero RectF. Example: rect.left 120 with width 480 gives position.left 0.25.
        if (width > 1 && height > 1) {
            position.left = rect.left / (float) width;
            position.right = rect.right / (float) width;
            position.top = rect.top / (float) height;
            position.bottom = rect.bottom / (float) height;
        }
        this.detectInfo.setPosition(position);

        // 设置左右眼大小
        Rect rectLeft = new Rect();
        rectLeft.left = (int) detectResult.faceKeyPoint[8];
        rectLeft.right = (int) detectResult.faceKeyPoint[12];
        rectLeft.top = (int) detectResult.faceKeyPoint[11];
        rectLeft.bottom = (int) detectResult.faceKeyPoint[15];
        // Each side grows by one eighth of the box's larger side, then is clamped to the image
        // bounds. Example: left 100, right 140, top 200, bottom 224 gives width 40, height 24 and
        // dif 5, so the box becomes 95, 145, 195, 229.
        int dif = Math.max(rectLeft.width(), rectLeft.height()) / 8;
        rectLeft.left = Math.max(0, rectLeft.left - dif);
        rectLeft.right = Math.min(imageWidth, rectLeft.right + dif);
        rectLeft.top = Math.max(0, rectLeft.top - dif);
        rectLeft.bottom = Math.min(imageHeight, rectLeft.bottom + dif);
        this.detectInfo.setLeftEyeRect(rectLeft);

        // Same padding and clamping as the first eye box, using landmark entries 16, 20, 19 and
        // 23.
        Rect rectRight = new Rect();
        rectRight.left = (int) detectResult.faceKeyPoint[16];
        rectRight.right = (int) detectResult.faceKeyPoint[20];
        rectRight.top = (int) detectResult.faceKeyPoint[19];
        rectRight.bottom = (int) detectResult.faceKeyPoint[23];
        dif = Math.max(rectRight.width(), rectRight.height()) / 8;
        rectRight.left = Math.max(0, rectRight.left - dif);
        rectRight.right = Math.min(imageWidth, rectRight.right + dif);
        rectRight.top = Math.max(0, rectRight.top - dif);
        rectRight.bottom = Math.min(imageHeight, rectRight.bottom + dif);
        this.detectInfo.setRightEyeRect(rectRight);

        this.detectInfo.setBrightness(detectResult.brightness);
        this.detectInfo.setFaceQuality(detectResult.quality);
        this.detectInfo.setStaticQuality(detectResult.staticQuality);
        this.detectInfo.setMessage(detectResult.promptMessage().getValue());
        this.detectInfo.setPitch3d(true);
        this.detectInfo.setPitchScore(detectResult.pitchScore);
        this.detectInfo.setYawScore(detectResult.yawScore);
        this.detectInfo.setMouthScore(detectResult.mouthScore);
        this.detectInfo.setBlinkScore(detectResult.blinkScore);
        this.detectInfo.setLandmarkScore(detectResult.landmarkScore);
        this.detectInfo.setBrightDiff(detectResult.brightDiff);
        this.detectInfo.setBackHighlight(detectResult.backHightlight);
        this.detectInfo.setFrontHighlight(detectResult.faceSpeed);
        this.detectInfo.setState(detectResult.ec);
        this.detectInfo.setLeftEyeState(detectResult.ecpc);
        this.detectInfo.setRightEyeState(detectResult.etcc);
        this.detectInfo.setCheckResult(detectResult.ecResult);
        this.detectInfo.setLandmarks(detectResult.faceKeyPoint);
        this.detectInfo.setScore(detectResult.gestureProgress);

        // 张嘴大小
        int mouthOpenState = 0;
        // Buckets the gesture score into a level: 0 or less gives 0, up to 0.5 gives 1, below 1
        // gives 2, and 1 or more gives 3. Example: 0.7 gives 2.
        if (detectInfo.getScore() > 0 && detectInfo.getScore() <= 0.5) {
            mouthOpenState = 1;
        } else if (detectInfo.getScore() > 0.5 && detectInfo.getScore() < 1) {
            mouthOpenState = 2;
        } else if (detectInfo.getScore() >= 1) {
            mouthOpenState = 3;
        }
        detectInfo.setMouthOpenState(mouthOpenState);

        // 转向状态，眨眼，点头
        detectInfo.setEyeBlinkState(-1);
        // For the yaw types, the sign of yawScore picks the state: positive gives stateAction,
        // negative gives stateUnknown and zero gives stateFinish.
        if (detectResult.detectType() == ABJniDetectType.DETECT_TYPE_YAW  || detectResult.detectType() == ABJniDetectType.DETECT_TYPE_YAW_STILL) {
            if (detectResult.yawScore > 0) {
                detectInfo.setEyeBlinkState(DetectInfo.stateAction);
            } else if (detectResult.yawScore < 0) {
                detectInfo.setEyeBlinkState(DetectInfo.stateUnknown);
            } else if (detectResult.yawScore == 0) {
                detectInfo.setEyeBlinkState(DetectInfo.stateFinish);
            }
        } else if (detectResult.detectType() == ABJniDetectType.DETECT_TYPE_PITCH || detectResult.detectType() == ABJniDetectType.DETECT_TYPE_PITCH_STILL) {
            if (detectResult.pitchScore > 0) {
                detectInfo.setEyeBlinkState(DetectInfo.stateStart);
            } else if (detectResult.pitchScore < 0) {
                detectInfo.setEyeBlinkState(DetectInfo.stateStart);
            } else if (detectResult.pitchScore == 0) {
                detectInfo.setEyeBlinkState(DetectInfo.stateFinish);
            }
        } else if (detectResult.detectType() == ABJniDetectType.DETECT_TYPE_MOUTH || detectResult.detectType() == ABJniDetectType.DETECT_TYPE_MOUTH_STILL || detectResult.detectType() == ABJniDetectType.DETECT_TYPE_BLINK || detectResult.detectType() == ABJniDetectType.DETECT_TYPE_BLINK_STILL) {
            detectInfo.setEyeBlinkState(DetectInfo.stateStart);
        }

        // Unless reflectCmd is 1, these DetectInfo fields keep whatever values a new DetectInfo
        // starts with.
        if (detectResult.reflectCmd == 1) {
            this.detectInfo.setActionCountLimit(detectResult.reflectResult);
            this.detectInfo.setStaticFrames(detectResult.reflectFrames);
            this.detectInfo.setFusionScore(detectResult.reflectScore);
            this.detectInfo.setStepIndex(detectResult.reflectBrightnessResult);
            this.detectInfo.setFaceScore(detectResult.reflectBrightnessScore);
            this.detectInfo.setFaceDirection(detectResult.reflectBrightnessFrames);
            this.detectInfo.setEyeCount(detectResult.reflectEyeResult);
            this.detectInfo.setMouthCount(detectResult.reflectLeftEyeResult);
            this.detectInfo.setNoseCount(detectResult.reflectRightEyeResult);
            this.detectInfo.setImageCount(detectResult.reflectEyeFrames);
            this.detectInfo.setImageWidth(detectResult.reflectEyeValidFrames);
            this.detectInfo.setBrightnessHistory(detectResult.brightnessHistory);
            this.detectInfo.setBrightnessScores(detectResult.brightnessScores);
        }
    }


    /**
     * A null detection result counts as no face (0); otherwise the result is 1 or 0 from
     * faceExist.
     */
    @Override
    public int faceDetected() {
        return detectResult != null
                ? detectResult.faceExist ? 1 : 0
                : 0;
    }

    /**
     * Returns the normalized box computed in the constructor.
     */
    @Override
    public RectF getFacePosition() {
        return getDetectInfo() == null ? null : getDetectInfo().getPosition();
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
