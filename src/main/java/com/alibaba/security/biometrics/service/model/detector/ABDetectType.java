/*
 * Liveness action kinds, each with the action number the algorithm uses and a short name. The
 * numbers run from 1 to 14 in declaration order, so each value is its ordinal plus one.
 */
package com.alibaba.security.biometrics.service.model.detector;

/**
 * 活体检测动作类型: value 为算法使用的动作编号, message 为动作名.
 */
public enum ABDetectType {
    BLINK(1, "blink"),
    MOUTH(2, "mouth"),
    POS_PITCH(3, "pitch"),
    POS_YAW_LEFT(4, "yaw_left"),
    POS_YAW_RIGHT(5, "yaw_right"),
    POS_YAW(6, "yaw"),
    POS_PITCH_UP(7, "pitch_up"),
    POS_PITCH_DOWN(8, "pitch_down"),
    KEEP_STILL(9, "keep_still"),
    BLINK_STILL(10, "blink_still"),
    MOUTH_STILL(11, "mouth_still"),
    PITCH_STILL(12, "pitch_still"),
    YAW_STILL(13, "yaw_still"),
    DONE(14, "done");

    private final int value;
    private final String message;

    ABDetectType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    /**
     * Nothing here maps a number back to a constant, so a caller holding only the number has to
     * search values().
     */
    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
