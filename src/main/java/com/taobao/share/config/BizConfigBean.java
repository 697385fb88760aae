/*
 * Plain holder with public mutable fields that all start null; showFriend is a String, not a
 * boolean.
 */
package com.taobao.share.config;

import java.util.List;

/**
 * 一个业务的分享面板配置: 模板, 是否显示好友, 推广位和渠道列表
 */
public class BizConfigBean {
    public String bizCode;
    public String templateId;
    public String showFriend;
    public String promotionUrl;
    public List<String> channelList;
}
