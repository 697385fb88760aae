/*
 * Wraps an AwResponseData for the IResponseData interface. Status and URL calls forward to native
 * methods with the wrapped a field. Headers work only through the V2 multi-value methods:
 * getHeaders returns null and setHeaders throws.
 */
package com.uc.webkit.impl;

import com.uc.webview.export.internal.interfaces.IResponseData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.chromium.android_webview.AwResponseData;

public final class ResponseDataAdapter implements IResponseData {

    private AwResponseData responseData;

    public ResponseDataAdapter(AwResponseData awresponsedata) {
        responseData = null;
        responseData = awresponsedata;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public final Map<String, List<String>> getHeadersV2() {
        responseData.nativePopulateHeaders(responseData.a);
        // The map is taken from field b and the field is reset to null, so the caller owns the
        // returned map and the response object keeps no reference to it.
        HashMap<String, List<String>> ret = responseData.b;
        responseData.b = null;
        return ret;
    }

    @Override
    public final int getStatus() {
        return responseData.nativeGetStatus(responseData.a);
    }

    @Override
    public final String getUrl() {
        return responseData.nativeGetUrl(responseData.a);
    }

    @Override
    public final void setHeaders(Map<String, String> map) {
        // Single-value headers are rejected; callers must go through setHeadersV2.
        throw new IllegalStateException("Not supported method");
    }

    @Override
    public final void setHeadersV2(Map<String, List<String>> map) {
        Iterator iterator = map.entrySet().iterator();
        // Loops until the iterator is exhausted; an empty map makes no native call.
        do {
            if (!iterator.hasNext())
                break;

            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            // Each value in a key's list becomes a separate nativeSetHeader call with the same
            // key; for example, a key with two values produces two calls in list order.
            for (int i = 0; i < ((List) entry.getValue()).size(); i++) {
                // Log message is built but never written.
                StringBuilder builder = new StringBuilder("AwResponseData setHeaders key=");
                builder.append((String) entry.getKey());
                builder.append(",value=").append((String) ((List) entry.getValue()).get(i));

                responseData.nativeSetHeader(responseData.a, (String) entry.getKey(), (String) ((List) entry.getValue()).get(i));
            }

        } while (true);
    }

    @Override
    public final void setStatus(int i) {
        responseData.nativeSetStatus(responseData.a, i);
    }

    @Override
    public final void setUrl(String s) {
        responseData.nativeSetUrl(responseData.a, s);
    }
}
