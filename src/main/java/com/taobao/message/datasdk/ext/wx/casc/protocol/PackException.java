package com.taobao.message.datasdk.ext.wx.casc.protocol;

/**
 * A packed buffer that cannot be read or written; errcode tells why.
 */
public class PackException extends Exception {

    /** The buffer ends before the value. */
    public static final int BUFFER_UNDERFLOW = 3;
    /** The value does not fit in the buffer. */
    public static final int BUFFER_OVERFLOW = 4;
    /** A field has another type than expected. */
    public static final int TYPE_MISMATCH = 5;

    private final int errcode;

    public PackException(int errcode, String message) {
        super(message);
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }
}
