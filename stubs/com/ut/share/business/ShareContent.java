// Stand-in for the share SDK's panel content.
package com.ut.share.business;

import java.util.Map;

/**
 * 分享面板的分享内容
 */
public class ShareContent {

    public enum TaoPasswordPopType {
        NONE,
        WEEX
    }

    public String businessId;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    public String shareScene;
    public String templateId;
    public Map templateParams;
    public String contentType;
    public TaoPasswordPopType popType;
    public String popUrl;
    public Map extendParams;
    public Map<String, String> extraParams;
    public Map<String, String> activityParams;
}
