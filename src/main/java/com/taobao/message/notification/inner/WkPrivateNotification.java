package com.taobao.message.notification.inner;

import android.os.Bundle;

import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.service.inter.conversation.model.Conversation;

/**
 * Banner of a DingTalk (im_dingtalk) one-to-one conversation: a tap opens the conversation
 * in its own channel.
 */
public class WkPrivateNotification extends PrivateNotificaiton {

    public WkPrivateNotification(String title, String content, Conversation conversation, Bundle bundle, String msgId, FullLinkPushContext context) {
        super(title, content, conversation, bundle, msgId, context);
    }

    @Override
    protected String assembleTargetUrl(Bundle bundle) {
        String url = super.assembleTargetUrl(bundle);
        if (mConversation != null) {
            bundle.putString("datasourceType", "im_dingtalk");
        }
        return url;
    }
}
