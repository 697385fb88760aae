package com.taobao.message.notification.inner;

import android.os.Bundle;

import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.service.inter.conversation.model.Conversation;

/**
 * Banner of a family conversation (Taobao one-to-one, biz type 10002): shown and opened as any
 * private conversation.
 */
public class FamilyNotification extends PrivateNotificaiton {

    public FamilyNotification(String title, String content, Conversation conversation, Bundle bundle, String msgId, FullLinkPushContext context) {
        super(title, content, conversation, bundle, msgId, context);
    }
}
