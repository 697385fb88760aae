// Stand-in for the network layer's request description: url, method, headers, body, timeouts, charset, redirects and retries.
package anetwork.channel;

import anet.channel.request.ByteArrayEntry;

import java.net.URI;
import java.util.Map;

public interface Request {
    URI getURI();

    void addHeader(String key, String value);

    Map<String, String> getHeaders();

    void setConnectTimeout(int timeout);

    int getConnectTimeout();

    void setReadTimeout(int timeout);

    int getReadTimeout();

    void setCharset(String charset);

    void setFollowRedirects(boolean followRedirects);

    void setRetryTime(int retryTime);

    void setBizId(String bizId);

    void setMethod(String method);

    String getMethod();

    void setExtProperty(String key, String value);

    void setBodyEntry(ByteArrayEntry body);

    ByteArrayEntry getBodyEntry();
}
