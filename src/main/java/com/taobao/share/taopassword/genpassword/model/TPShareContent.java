/*
 * Mutable request fields that the caller sets before asking for a password; none of them are
 * checked here.
 */
package com.taobao.share.taopassword.genpassword.model;

import java.util.Map;

/**
 * 请求口令的分享内容. 口令做不出来时, 复制的是 fallbackText
 */
public class TPShareContent {
    public String businessId;
    public String itemId;
    public String title;
    public String text;
    public String url;
    public String imageUrl;
    public String shareScene;
    public Map<String, String> extraParams;
    public Map<String, String> extendParams;
    public String targetType;
    public String sourceType;
    public String popType;
    public String popUrl;
    /**
     * Starts at 1 rather than the int default of 0.
     */
    public int backToClient = 1;
    public String fallbackText;

    public void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }
}
