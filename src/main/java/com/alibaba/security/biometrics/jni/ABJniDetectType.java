/*
 * The four motions each appear in a plain and a _STILL variant, plus NONE for no action.
 */
package com.alibaba.security.biometrics.jni;

/**
 * 算法当前检测的动作类型
 */
public enum ABJniDetectType {
    DETECT_TYPE_NONE,
    DETECT_TYPE_BLINK,
    DETECT_TYPE_MOUTH,
    DETECT_TYPE_PITCH,
    DETECT_TYPE_YAW,
    DETECT_TYPE_BLINK_STILL,
    DETECT_TYPE_MOUTH_STILL,
    DETECT_TYPE_PITCH_STILL,
    DETECT_TYPE_YAW_STILL
}
