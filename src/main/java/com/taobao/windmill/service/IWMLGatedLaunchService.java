/*
 * Returns A/B test page info for an app id and page path.
 */
package com.taobao.windmill.service;

/**
 * 引流灰度埋点回传
 * 介入方实现
 */
public interface IWMLGatedLaunchService {
    String getABTestPageInfo(String appId, String path);
}
