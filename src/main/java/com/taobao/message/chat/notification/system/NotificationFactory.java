/*
 * Picks the notification subclass from the conversation's entity type and marks the BuildModel
 * stage on the push trace carried in the Bundle.
 */
package com.taobao.message.chat.notification.system;

import android.os.Bundle;

import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.INotification;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.linkmonitor.PushUtility;

/**
 * 通知消息工厂类， 用来生成各种对应业务实例
 *
 */
public class NotificationFactory {

    private static final String TAG = "NotificationFactory";

    public static INotification createNotification(Conversation conversation, String title, String content, Bundle param, FullLinkPushContext context) {
        MsgCenterNotification mNotification = null;
        if (param != null) {
            // Marked before construction, so the stage is recorded even when no notification gets
            // built.
            PushUtility.completeLink(param.getString("PushTraceId"), "BuildModel", null, null);
        }
        try {
            // "G" gives GroupNotification, "U" gives PrivateNotification, and "P", "UU" or "PU"
            // give ImbaNotification; any other type leaves the result null.
            if ("G".equals(conversation.getConversationIdentifier().getEntityType())) {
                mNotification = new GroupNotification(title, content, conversation, param, context);
            } else if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
                mNotification = new PrivateNotification(title, content, conversation,param, context);
            } else if ("P".equals(conversation.getConversationIdentifier().getEntityType())
                    || "UU".equals(conversation.getConversationIdentifier().getEntityType())
                    || "PU".equals(conversation.getConversationIdentifier().getEntityType())) {
                mNotification = new ImbaNotification(title, content, conversation,param, context);
            }
        } catch (Exception e) {
            // Any exception, including one from a null conversation or identifier, is logged and
            // null is returned, so callers must check for null.
            MessageLog.e(TAG, e);
        }
        return mNotification;
    }
}
