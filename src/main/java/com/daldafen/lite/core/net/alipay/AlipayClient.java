package com.daldafen.lite.core.net.alipay;

/**
 * 开放平台客户端
 */
public interface AlipayClient {
    <T extends AlipayResponse> T execute(AlipayRequest<T> request) throws AlipayApiException;
}
