/*
 * Mutable per-frame record that the liveness detector fills. It holds whether a face exists, its
 * smoothed rectangle and key points, quality and per-action scores, error counters, the current
 * action type and a prompt text, plus reflect-check results. Most fields start at non-null
 * defaults (empty rect, empty key-point array, type NONE, empty prompt), but the two brightness
 * arrays stay null until filled. promptMessage builds a new wrapper around the prompt text on each
 * call.
 */
package com.alibaba.security.biometrics.jni;

import android.graphics.Rect;

/**
 * 活体检测算法对一帧的输出 (由检测器填写).
 */
public class ABJniDetectResult {

    public boolean faceExist;
    public Rect faceRectSmooth = new Rect();
    /** 人脸关键点, x,y 交替 */
    public float[] faceKeyPoint = new float[0];

    public float brightness;
    public float quality;
    public float staticQuality;
    public float pitchScore;
    public float yawScore;
    public float mouthScore;
    public float blinkScore;
    public float landmarkScore;
    public float brightDiff;
    public float backHightlight;
    public float faceSpeed;
    public float gestureProgress;

    public int ec;
    public int ecpc;
    public int etcc;
    public int ecResult;

    public ABJniDetectType type = ABJniDetectType.DETECT_TYPE_NONE;
    /** 提示文案 */
    public String prompt = "";

    public int reflectCmd;
    public int reflectResult;
    public int reflectFrames;
    public float reflectScore;
    public int reflectBrightnessResult;
    public float reflectBrightnessScore;
    public int reflectBrightnessFrames;
    public int reflectEyeResult;
    public int reflectLeftEyeResult;
    public int reflectRightEyeResult;
    public int reflectEyeFrames;
    public int reflectEyeValidFrames;
    public float[] brightnessHistory;
    public float[] brightnessScores;

    public ABJniDetectType detectType() {
        return type;
    }

    public PromptMessage promptMessage() {
        return new PromptMessage(prompt);
    }

    /** 提示信息 */
    public static class PromptMessage {
        private final String value;

        public PromptMessage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
