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

    @Override
    public String toString() {
        return "ResultCode{" +
                "errorCode=" + errorCode +
                ", passthroughErrorCode='" + passthroughErrorCode + '\'' +
                ", passthroughError='" + passthroughError + '\'' +
                '}';
    }
}
