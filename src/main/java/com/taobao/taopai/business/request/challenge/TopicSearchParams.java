package com.taobao.taopai.business.request.challenge;

import java.io.Serializable;

/**
 * Searches topics by key, one page of pageSize topics at a time.
 */
public class TopicSearchParams implements Serializable {

    public String key;

    public int page;

    public int pageSize;

    public TopicSearchParams(String key, int page, int pageSize) {
        this.key = key;
        this.page = page;
        this.pageSize = pageSize;
    }
}
