package com.taobao.android.ultron.common;

/**
 * Outcome of checking a component's input: valid, or invalid with the message to show.
 */
public class ValidateResult {

    private boolean valid = true;
    private String errorMsg;

    public ValidateResult() {
    }

    public ValidateResult(boolean valid, String errorMsg) {
        this.valid = valid;
        this.errorMsg = errorMsg;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
