/*
 * Immutable result of a submit or cancel: code 1 means success, 2 means rejected, and any other
 * value is a failure code with an optional message.
 */
package com.taobao.android.hresource.interactors;

public class ErrorCodeMsg {
    public final int code;
    public final String message;

    public ErrorCodeMsg(int code) {
        this(code, "");
    }

    public ErrorCodeMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isRejected() {
        return code == 2;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
