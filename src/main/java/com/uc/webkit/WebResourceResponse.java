package com.uc.webkit;

import java.io.InputStream;
import java.util.Map;

/**
 * A response the embedder gives the core in place of a network load: MIME type, encoding, body,
 * and optionally a status line and headers.
 */
public class WebResourceResponse {
    public String mimeType;
    public String encoding;
    public InputStream data;
    public int statusCode = 200;
    public String reasonPhrase = "OK";
    public Map<String, String> responseHeaders;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        responseHeaders = headers;
    }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }
}
