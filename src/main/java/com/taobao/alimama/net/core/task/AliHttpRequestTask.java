/*
 * HTTP request task built through a nested Builder whose defaults are cache on, 3 retries, and
 * connect and read timeouts of 30 * 1000 = 30000. The constructor copies the builder's fields and
 * exposes the headers as a read-only map. A code of 200 means success, and any code starting with
 * a minus sign is retried.
 */
package com.taobao.alimama.net.core.task;

import com.taobao.alimama.net.core.state.NetRequestRetryPolicy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AliHttpRequestTask extends AbsNetRequestTask {

    private boolean enableCache;
    /**
     * Kept separately from the retry policy's maxRetries, and both travel with the task.
     */
    private int retryTimes;
    private int connectTimeout;
    private int readTimeout;
    private Map<String, String> headers;
    private Map<String, String> extras;

    /**
     * The unmodifiable map is a view over the builder's map, so headers added later through the
     * same builder also show up here. If the builder had no headers at this point, the task keeps
     * an empty map.
     */
    public AliHttpRequestTask(Builder builder) {
        super(builder.url, builder.retryPolicy);
        this.enableCache = builder.enableCache;
        this.retryTimes = builder.retryTimes;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.extras = builder.extras;
        // headers stay null in the builder until the first one is added
        this.headers = builder.headers == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(builder.headers);
    }

    public boolean getEnableCache() {
        return enableCache;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean isSuccess(String retCode) {
        // Any other code, null included, is not a success.
        return "200".equals(retCode);
    }

    @Override
    public boolean shouldRetry(String retCode) {
        // Unlike isSuccess, this throws NullPointerException on a null code. For example, "-1" is
        // retried and "404" is not.
        return retCode.startsWith("-");
    }

    public static class Builder {
        private final String url;
        private final NetRequestRetryPolicy retryPolicy;
        private boolean enableCache = true;
        private int retryTimes = 3;
        private int connectTimeout = 30 * 1000;
        private int readTimeout = 30 * 1000;
        private Map<String, String> headers;
        private Map<String, String> extras;

        /**
         * The retry policy may be null, in which case the task uses NONE.
         */
        public Builder(String url, NetRequestRetryPolicy retryPolicy) {
            this.url = url;
            this.retryPolicy = retryPolicy;
        }

        public Builder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * The map is created on first use with an initial capacity of 4, and a repeated key
         * overwrites the earlier value.
         */
        public Builder addHeader(String key, String value) {
            if (headers == null) {
                headers = new HashMap<>(4);
            }
            headers.put(key, value);
            return this;
        }
    }
}
