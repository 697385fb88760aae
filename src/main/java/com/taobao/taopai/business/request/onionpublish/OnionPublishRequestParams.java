/*
 * Holds the bizType and feedJson strings of a publish request; the constructor overwrites both
 * empty-string defaults.
 */
package com.taobao.taopai.business.request.onionpublish;

import java.io.Serializable;

public class OnionPublishRequestParams implements Serializable {

    public String bizType = "";
    public String feedJson = "";

    public OnionPublishRequestParams(String bizType, String feedJson) {
        this.bizType = bizType;
        this.feedJson = feedJson;
    }

}
