/*
 * A mutable holder of share parameters: panel and share type, target URL and jump path, image,
 * title, description, third-party app details, the channels to render, and free-form extra
 * parameters. All fields are public and nothing checks them.
 */
package com.daldafen.lite.component.share;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class ShareInfo {

    // 分享面板展开方式
    public String frameType;

    // 分享类型
    public String shareType;

    //目标URL地址
    public String url;
    //分享的jump地址
    public String path;

    public String imageUrl;

    public String title;

    public String description;

    // 分享面板注册的appId
    public String appId;

    // 分享面板注册的appKey
    public String appKey;

    // 应用版本
    public String appVersion;

    // 第三方应用名称
    public String appName;

    //每个第三方应用都有独立的应用logo
    public String appLogo;

    // 每个第三方应用都有独立的应用描述
    public String appDesc;

    // 最终被渲染的分享渠道
    public ArrayList<String> targets;

    // 自定义分享参数
    public JSONObject extraParams;
}
