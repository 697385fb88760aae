/*
 * Passes the channel, params and url unchanged to a new ShareHandlerManager on each call.
 */
package com.taobao.tao.handler;

import java.util.Map;

/**
 * 旧面板上一个渠道的动作, 交给 ShareHandlerManager
 */
public class ShareActionHandler {

    public void handleAction(String targetType, Map<String, String> params, String url) {
        new ShareHandlerManager().handleShare(targetType, params, url);
    }
}
