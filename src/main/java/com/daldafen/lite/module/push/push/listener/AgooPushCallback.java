/*
 * Turns one agoo push into a notification. The body is parsed as JSON, its "title", "text" and
 * "url" fields are read, and they are passed with the current user id to the hint service. A body
 * that cannot be parsed, a null parse result, or a missing hint service drops the message
 * silently.
 */
package com.daldafen.lite.module.push.push.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.hint.IHintService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.core.boot.ServiceManager;

/**
 * 应用对agoo推送的回调，启动时登记到AgooPushListenerHub：推送消息(body的title、text、url)以默认通知展示，
 * 点开时由NotificationForwardActivity打开url
 */
public class AgooPushCallback {

    public void onMessage(Context context, String msgId, String body) {
        JSONObject root;
        // fastjson reports parse errors as RuntimeExceptions, so a malformed body returns here
        // instead of crashing the push path.
        try {
            root = JSON.parseObject(body);
        } catch (RuntimeException e) {
            return;
        }
        IHintService hintService = ServiceManager.getService(IHintService.class);
        if (root == null || hintService == null) {
            return;
        }
        IAccountService accountService = ServiceManager.getService(IAccountService.class);
        // Without an account service the notification is still shown, with a null account id.
        String accountId = accountService == null ? null : accountService.getUserId();
        // A missing field reaches the hint service as null, and the raw body is passed along as
        // well.
        hintService.showDefaultNotificationEvent(accountId, root.getString("title"), root.getString("text"),
                root.getString("url"), msgId, body);
    }
}
