package com.daldafen.lite.core.net.alipay;

/**
 * 开放平台网关客户端。本构建不连接任何网关：每次调用都以网关不可达失败
 */
public class DefaultAlipayClient implements AlipayClient {
    private final String serverUrl;
    private final String appId;
    private final String privateKey;
    private final String format;
    private final String charset;
    private final String alipayPublicKey;
    private final String signType;

    public DefaultAlipayClient(String serverUrl, String appId, String privateKey, String format, String charset, String alipayPublicKey, String signType) {
        this.serverUrl = serverUrl;
        this.appId = appId;
        this.privateKey = privateKey;
        this.format = format;
        this.charset = charset;
        this.alipayPublicKey = alipayPublicKey;
        this.signType = signType;
    }

    @Override
    public <T extends AlipayResponse> T execute(AlipayRequest<T> request) throws AlipayApiException {
        throw new AlipayApiException("gateway not reachable: " + request.getApiMethodName());
    }
}
