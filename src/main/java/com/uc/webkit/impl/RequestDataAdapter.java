/*
 * Exposes an AwRequestData through the IRequestData interface by forwarding each getter and setter
 * to the matching native method, always passing the wrapped object's a field as the first
 * argument.
 */
package com.uc.webkit.impl;

import com.uc.webview.export.internal.interfaces.IRequestData;

import java.util.Map;

import org.chromium.android_webview.AwRequestData;

public final class RequestDataAdapter implements IRequestData {

    private AwRequestData requestData = null;

    public RequestDataAdapter(AwRequestData awrequestdata) {
        requestData = null;
        requestData = awrequestdata;
    }

    @Override
    public final Map<String, String> getHeaders() {
        AwRequestData.HeadersMap headersmap;
        // A new HeadersMap is made on every call and returned after being handed to
        // nativePopulateHeaders, so two calls never share one map.
        headersmap = new AwRequestData.HeadersMap((byte) 0);
        requestData.nativePopulateHeaders(requestData.a, headersmap);
        return headersmap;
    }

    @Override
    public final String getMethod() {
        return requestData.nativeGetMethod(requestData.a);
    }

    @Override
    public final String getUrl() {
        return requestData.nativeGetUrl(requestData.a);
    }

    @Override
    public final void setHeaders(Map<String, String> map) {
        // Each entry gets its own nativeSetHeader call, so an empty map sends nothing and existing
        // headers are not cleared first.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            requestData.nativeSetHeader(requestData.a, entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final void setMethod(String s) {
        requestData.nativeSetMethod(requestData.a, s);
    }

    @Override
    public final void setUrl(String s) {
        requestData.nativeSetUrl(requestData.a, s);
    }
}
