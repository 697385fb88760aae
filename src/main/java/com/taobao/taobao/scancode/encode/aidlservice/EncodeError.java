package com.taobao.taobao.scancode.encode.aidlservice;

/**
 * 二维码生成失败信息
 */
public class EncodeError {

    /**
     * Holds one of Encode's ERROR_ codes and a message. On an encoder failure the message comes
     * from the exception and may be null.
     */
    public int errorCode;
    public String errorMessage;

    public EncodeError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
