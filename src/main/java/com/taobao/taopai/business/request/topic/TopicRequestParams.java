/*
 * Serializable parameters holding one tid string, taken unchanged from the constructor.
 */
package com.taobao.taopai.business.request.topic;

import java.io.Serializable;

public class TopicRequestParams implements Serializable {

    public String tid;

    public TopicRequestParams(String tids) {
        this.tid = tids;
    }
}
