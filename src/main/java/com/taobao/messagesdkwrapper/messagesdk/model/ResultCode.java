package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Result of a native call: its error code, and the server's own error code and message passed
 * through.
 */
@Keep
public class ResultCode implements Serializable {

    public int errorCode;

    public String passthroughErrorCode;

    public String passthroughError;

    public ResultCode() {
    }

    /**
     * @param errorCode    0 for success
     * @param subErrorCode the engine's detail code of the error
     */
    public ResultCode(int errorCode, int subErrorCode) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
    }

    public int subErrorCode;

    /**
     * Error code 0 is success.
     */
    public boolean isOK() {
        return errorCode == 0;
    }

    @Override
    public String toString() {
        return "ResultCode{" +
                "errorCode=" + errorCode +
                ", passthroughErrorCode='" + passthroughErrorCode + '\'' +
                ", passthroughError='" + passthroughError + '\'' +
                '}';
    }
}
