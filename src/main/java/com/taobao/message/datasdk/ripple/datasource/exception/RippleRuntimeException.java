/*
 * Unchecked exception that can carry an error code, a message and a payload. The three-argument
 * form joins them with underscores, so code "E1", msg "bad" and a null object give the message
 * "E1_bad_null".
 */
package com.taobao.message.datasdk.ripple.datasource.exception;

/**
 * @ClassName:RippleRuntimeException
 * @PackageName:com.taobao.message.datasdk.ripple.datasource.exception
 */

public class RippleRuntimeException extends RuntimeException {

    /**
     * These fields are set only by the code-based constructors. The (msg) and (msg, cause) forms
     * leave all three null.
     */
    public String code;
    public String msg;
    public Object obj;

    public RippleRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RippleRuntimeException(String msg) {
        super(msg);
    }

    public RippleRuntimeException(String code, String msg, Object object) {
        super(code + "_" + msg + "_" +object);
        this.code = code;
        this.msg = msg;
        this.obj = object;
    }

    public RippleRuntimeException(String code,String msg){
        this(code,msg,null);
    }


}
