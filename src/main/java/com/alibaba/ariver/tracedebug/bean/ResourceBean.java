/*
 * Record of one loaded resource: headers, type, status code, size, page and timing, plus flags for
 * response receipt and completion.
 */
package com.alibaba.ariver.tracedebug.bean;

import java.util.Map;

public class ResourceBean {
    public Map<String, String> header;
    public String type;
    public int code;
    public long size;
    public String pageUrl;
    public long startTime;
    public String url;
    public long endTime;
    public boolean responseFlag = false;
    public boolean finishFlag = false;

    /**
     * Equality and hashCode use only url and pageUrl, so the same URL on the same page matches
     * regardless of timing or status; changing either field changes the hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ResourceBean.class != o.getClass()) return false;

        ResourceBean that = (ResourceBean) o;

        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return pageUrl != null ? pageUrl.equals(that.pageUrl) : that.pageUrl == null;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (pageUrl != null ? pageUrl.hashCode() : 0);
        return result;
    }
}
