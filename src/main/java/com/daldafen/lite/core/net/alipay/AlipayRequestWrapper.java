/*
 * Pairs a request with its API name and version, exposed through getters only; getRequest returns
 * the raw AlipayRequest type.
 */
package com.daldafen.lite.core.net.alipay;

public class AlipayRequestWrapper {

    private AlipayRequest<? extends AlipayRequest> request;

    private String apiName;

    private String version;

    public AlipayRequest getRequest() {
        return request;
    }

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }
}
