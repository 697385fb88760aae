/*
 * Unchecked exception for data SDK failures that can carry a code, message and payload in public
 * fields; those fields stay null unless a code/msg constructor is used.
 */
package com.taobao.message.datasdk.facade;

public class DataSDKRuntimeException extends RuntimeException {

    public String code;
    public String msg;
    public Object obj;

    public DataSDKRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataSDKRuntimeException(String message) {
        super(message);
    }

    public DataSDKRuntimeException(String code, String msg, Object obj) {
        // The message joins the three parts with underscores; for example, code "E1" and msg
        // "fail" through the two-argument form give "E1_fail_null".
        super(code + "_" + msg + "_" + obj);
        this.code = code;
        this.msg = msg;
        this.obj = obj;
    }

    public DataSDKRuntimeException(String code, String msg) {
        this(code, msg, null);
    }
}
