/*
 * Checked exception that DefaultAlipayClient throws for signing, network and parsing failures,
 * with an optional cause.
 */
package com.daldafen.lite.core.net.alipay;

/**
 * 调用开放平台接口失败
 */
public class AlipayApiException extends Exception {
    public AlipayApiException(String message) {
        super(message);
    }

    public AlipayApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
