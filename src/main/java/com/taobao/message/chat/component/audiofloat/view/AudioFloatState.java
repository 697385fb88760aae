/*
 * Maps each state of the recording overlay to a short string code, and maps a code back to its
 * state.
 */
package com.taobao.message.chat.component.audiofloat.view;

/**
 * 浮层的状态
 */
public enum AudioFloatState {
    /**
     * 准备取消状态
     */
    UP_STATE("up"),
    /**
     * 录音状态
     */
    NORMAL_STATE("normal");

    String code;

    AudioFloatState(String code) {
        this.code = code;
    }

    /**
     * Scans every constant in declaration order. A null or unmatched code never equals a stored
     * code, so it ends in the RuntimeException.
     */
    public static AudioFloatState get(String code) {
        for (AudioFloatState state : AudioFloatState.values()) {
            if (state.getCode().equals(code)) {
                return state;
            }
        }
        throw new RuntimeException(String.format("unknown code=%s", code));
    }

    public String getCode() {
        return code;
    }
}
