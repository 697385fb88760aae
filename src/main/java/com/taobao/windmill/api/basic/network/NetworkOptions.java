/*
 * Options are made only through Builder: the caller sets the request's parts, and createOptions
 * hands them to the private constructor, after which the getters only read them back. Unless
 * changed, the builder reads the response as text with a 3000 ms timeout, and leaves the method,
 * url and body null.
 */
package com.taobao.windmill.api.basic.network;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request of the network bridge: method, url, headers, body, timeout and how to read the
 * response (json, jsonp or text).
 */
public class NetworkOptions {

    public enum Type {
        json, jsonp, text
    }

    private final String mMethod;
    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final String mBody;
    private final Type mType;
    private final int mTimeout;

    private NetworkOptions(String method, String url, Map<String, String> headers, String body, Type type, int timeout) {
        mMethod = method;
        mUrl = url;
        mHeaders = headers;
        mBody = body;
        mType = type;
        mTimeout = timeout;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getBody() {
        return mBody;
    }

    public Type getType() {
        return mType;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public static class Builder {
        private String method;
        private String url;
        /**
         * The options receive this map itself, not a copy, so a header put after createOptions
         * also appears in options already made by this builder.
         */
        private final Map<String, String> headers = new HashMap<>();
        private String body;
        private Type type = Type.text;
        private int timeout = 3000;

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder putHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /** "json" or "jsonp" (any case) read the response as such; anything else as text. */
        public Builder setType(String type) {
            // Comparing with the enum names makes "JSON" and "Json" both choose json; a null type
            // falls through to text, because equalsIgnoreCase returns false for null.
            if (Type.json.name().equalsIgnoreCase(type)) {
                this.type = Type.json;
            } else if (Type.jsonp.name().equalsIgnoreCase(type)) {
                this.type = Type.jsonp;
            } else {
                this.type = Type.text;
            }
            return this;
        }

        /** A timeout below 1 keeps the default of 3000 ms. */
        public Builder setTimeout(int timeout) {
            if (timeout > 0) {
                this.timeout = timeout;
            }
            return this;
        }

        /**
         * Can be called more than once; each call makes new options from the builder's current
         * values.
         */
        public NetworkOptions createOptions() {
            return new NetworkOptions(method, url, headers, body, type, timeout);
        }
    }
}
