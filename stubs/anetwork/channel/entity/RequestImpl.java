// Stand-in for the network layer's request: keeps url, method, headers, body, timeouts, charset, redirects, retries and extra properties.
package anetwork.channel.entity;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import anet.channel.request.ByteArrayEntry;
import anetwork.channel.Request;

public class RequestImpl implements Request {
    private final URI uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int connectTimeout;
    private int readTimeout;
    private String charset;
    private boolean followRedirects = true;
    private int retryTime;
    private String method = "GET";
    private String bizId;
    private ByteArrayEntry body;
    private final Map<String, String> extProperties = new LinkedHashMap<>();

    public RequestImpl(URI uri) {
        this.uri = uri;
    }

    public RequestImpl(String url) {
        this(URI.create(url));
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    /** The business the request is counted under (kept; no statistics here). */
    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setExtProperty(String key, String value) {
        extProperties.put(key, value);
    }

    @Override
    public void setBodyEntry(ByteArrayEntry body) {
        this.body = body;
    }

    @Override
    public ByteArrayEntry getBodyEntry() {
        return body;
    }
}
