// Stand-in for the Ariver kernel's HTTP request: the url to fetch, built through its Builder (a GET with no body or headers).
package com.alibaba.ariver.kernel.common.network.http;

import java.util.Map;

public class RVHttpRequest {

    private final String url;

    private RVHttpRequest(Builder builder) {
        this.url = builder.url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    /** GET: the builder takes no other method. */
    public String getMethod() {
        return "GET";
    }

    /** None: the builder takes no body. */
    public byte[] getRequestData() {
        return null;
    }

    /** None: the builder takes no headers. */
    public Map<String, String> getHeaders() {
        return null;
    }

    public static class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public RVHttpRequest build() {
            return new RVHttpRequest(this);
        }
    }
}
