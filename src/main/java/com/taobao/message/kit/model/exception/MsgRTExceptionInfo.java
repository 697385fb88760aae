/*
 * Mutable holder for one runtime error report: the MsgErrorCode, the exception text, the function
 * where it happened, extra parameters and a trace id. It has plain getters and setters with no
 * checks.
 */
package com.taobao.message.kit.model.exception;

import java.util.Map;

/**
 * 一次运行时错误：错误码、异常文本、发生的功能点和附加参数。
 */
public class MsgRTExceptionInfo {

    /**
     * Unlike the other fields, which stay null until set, this one starts non-null.
     */
    private String traceId = "";
    private MsgErrorCode mErrCode;
    private String mException;
    private String mFunction;
    private Map<String, String> mExtParams;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public MsgErrorCode getmErrCode() {
        return mErrCode;
    }

    public void setmErrCode(MsgErrorCode mErrCode) {
        this.mErrCode = mErrCode;
    }

    public String getmException() {
        return mException;
    }

    public void setmException(String mException) {
        this.mException = mException;
    }

    public String getmFunction() {
        return mFunction;
    }

    public void setmFunction(String mFunction) {
        this.mFunction = mFunction;
    }

    public Map<String, String> getmExtParams() {
        return mExtParams;
    }

    public void setmExtParams(Map<String, String> mExtParams) {
        // The map is stored by reference, so later changes by the caller show through the getter.
        this.mExtParams = mExtParams;
    }
}
