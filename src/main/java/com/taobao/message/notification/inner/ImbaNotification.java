package com.taobao.message.notification.inner;

import android.os.Bundle;

import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.service.inter.conversation.model.Conversation;

/**
 * Banner of an account conversation (imba: entity P, UU or PU): a tap opens the conversation
 * in its own channel.
 */
public class ImbaNotification extends PrivateNotificaiton {

    public ImbaNotification(String title, String content, Conversation conversation, Bundle bundle, String msgId, FullLinkPushContext context) {
        super(title, content, conversation, bundle, msgId, context);
    }

    @Override
    protected String assembleTargetUrl(Bundle bundle) {
        String url = super.assembleTargetUrl(bundle);
        if (mConversation != null) {
            bundle.putString("datasourceType", "imba");
        }
        return url;
    }
}
