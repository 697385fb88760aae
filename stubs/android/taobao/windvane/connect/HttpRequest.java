// Stand-in for the WindVane HTTP helper: a request (url, connect timeout, headers).
package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private final String url;
    private int connectTimeout;
    private Map<String, String> headers = new HashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }
}
