/*
 * Two finger-gesture states of the recording overlay, each carrying a string code.
 */
package com.taobao.message.ui.audiofloat.view;

public enum AudioFloatState {
    UP_STATE("up"),//手指上滑
    NORMAL_STATE("normal");

    AudioFloatState(String code){
        this.code = code;
    }

    String code;

    public String getCode() {
        return code;
    }

    /**
     * Scans the constants for an equal code; "up" returns UP_STATE, while an unknown or null code
     * throws RuntimeException.
     */
    public static AudioFloatState get(String code) {
        for (AudioFloatState status : values()) {
            if (status.getCode().equals(code)) {
                return status;
            }
        }
        throw new RuntimeException(String.format("unknown code=%s",code));
    }
}
