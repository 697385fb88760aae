// Stand-in for the Ariver kernel's HTTP request: the url to fetch, built through its Builder.
package com.alibaba.ariver.kernel.common.network.http;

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
