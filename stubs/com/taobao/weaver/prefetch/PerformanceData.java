// Stand-in for the prefetch timing record: url, handler, outcome and the request and read times of one prefetch lookup.
package com.taobao.weaver.prefetch;

public class PerformanceData {

    public enum PFResult {
        SUCCESS("SUCCESS", "prefetch data hit"),
        NO_DATA("NO_DATA", "no prefetched data for the key"),
        EXCEPT("EXCEPT", "prefetch failed with an exception");

        private final String code;
        private final String msg;

        PFResult(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    private String url;
    private String handler;
    private PFResult result;
    private long requestTime;
    private long readTime;

    /** Sets the url (the lookup key). */
    public void a(String url) {
        this.url = url;
    }

    /** Sets the outcome. */
    public void a(PFResult result) {
        this.result = result;
    }

    /** The handler part of the key, after '#', or null. */
    public String a() {
        return handler;
    }

    void setHandler(String handler) {
        this.handler = handler;
    }

    /** Time spent reading the stored data, ms. */
    public long b() {
        return readTime;
    }

    void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /** Time spent requesting the data, ms. */
    public long c() {
        return requestTime;
    }

    /** The outcome. */
    public PFResult d() {
        return result;
    }

    /** The url (the lookup key). */
    public String e() {
        return url;
    }
}
