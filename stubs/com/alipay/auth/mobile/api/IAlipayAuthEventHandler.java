// Stand-in for the Alipay authorization SDK: the result callbacks of an authorization.
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {
    void alipayAuthDidCancel();

    void alipayAuthFailure();

    void alipayAuthSuccess(String authCode);
}
