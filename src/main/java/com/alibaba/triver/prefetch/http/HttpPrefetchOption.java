/*
 * Describes one HTTP prefetch request: HttpPrefetchOptionData holds the request fields and serves
 * as a cache key, and HttpPrefetchOption wraps it with an optional Page used by the prefetch
 * manager. Instances come only from the make factories, since the constructor is private.
 */
package com.alibaba.triver.prefetch.http;

import android.support.annotation.NonNull;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.triver.prefetch.core.IPrefetchOption;

import java.util.Arrays;

public class HttpPrefetchOption implements IPrefetchOption<HttpPrefetchOption.HttpPrefetchOptionData> {

    private HttpPrefetchOptionData mOptionData;

    private Page page;

    private HttpPrefetchOption(@NonNull HttpPrefetchOptionData data) {
        mOptionData = data;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public static HttpPrefetchOption make(HttpPrefetchOptionData data) {
        return new HttpPrefetchOption(data);
    }

    public static HttpPrefetchOption make(HttpPrefetchOptionData data, Page page) {
        HttpPrefetchOption ret = new HttpPrefetchOption(data);
        ret.setPage(page);
        return ret;
    }

    @Override
    public HttpPrefetchOptionData getPrefetchKey() {
        return mOptionData;
    }

    public static class HttpPrefetchOptionData {

        private String url;

        private Object headers;

        private String method;

        private Object data;

        private int timeout;

        private String dataType;

        /**
         * Null-safe comparison with byte-array content equality: two distinct arrays {1, 2} and
         * {1, 2} compare equal here, where Object.equals would call them different. A null first
         * value matches only when the second is that same null.
         */
        private static boolean isSame(Object firstObject, Object secondObject) {
            if (firstObject == secondObject) return true;
            if (firstObject == null) return false;
            if (firstObject instanceof byte[]) {
                if (secondObject instanceof byte[])
                    return Arrays.equals((byte[]) firstObject, (byte[]) secondObject);
                else
                    return false;
            } else {
                return firstObject.equals(secondObject);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            // Requires an exact class match, so a subclass instance is never equal to this class.
            if (HttpPrefetchOptionData.class != o.getClass()) return false;
            HttpPrefetchOptionData that = (HttpPrefetchOptionData) o;

            // method is part of the comparison, so requests that differ only by method are
            // not equal.
            if (timeout != that.timeout) return false;
            if (!isSame(method, that.method)) return false;
            if (!isSame(headers, that.headers)) return false;
            if (!isSame(url, that.url)) return false;
            if (!isSame(dataType, that.dataType)) return false;
            return isSame(data, that.data);

        }

        public Object getData() {
            return data;
        }

        public String getDataType() {
            return dataType;
        }

        public Object getHeaders() {
            return headers;
        }

        public String getMethod() {
            return method;
        }

        public int getTimeout() {
            return timeout;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Hashes the same fields that equals compares, hashing byte[] data by content so equal
         * keys land in the same bucket of the LRU cache.
         */
        @Override
        public int hashCode() {
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (headers != null ? headers.hashCode() : 0);
            result = 31 * result + (method != null ? method.hashCode() : 0);
            result = 31 * result + (data instanceof byte[] ?  Arrays.hashCode((byte[])data) : (data != null  ? data.hashCode() : 0));
            result = 31 * result + timeout;
            result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
            return result;
        }

        /**
         * Keys are mutable. Changing a field after the object is used as a cache key changes its
         * hash, and the stored entry can then no longer be found with it.
         */
        public void setData(Object data) {
            this.data = data;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public void setHeaders(Object headers) {
            this.headers = headers;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "HttpPrefetchOptionData{" +
                    "url='" + url + '\'' +
                    ", headers=" + headers +
                    ", method='" + method + '\'' +
                    ", data=" + data +
                    ", timeout=" + timeout +
                    ", dataType='" + dataType + '\'' +
                    '}';
        }
    }


}
