/*
 * Chooses the notification class from the conversation's entity type: G gives a group
 * notification, U a private one, and P, UU or PU the Imba kind. Any other type gives null. Before
 * choosing, it records the entity and biz types in the full-link context, so later reports carry
 * them.
 */
package com.taobao.message.notification.system;

import android.os.Bundle;

import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.base.INotification;
import com.taobao.message.notification.system.base.MsgCenterNotification;
import com.taobao.message.service.inter.conversation.model.Conversation;

public class NotificationFactory {
    
    private static final String TAG = "msgcenter:NotificationFactory";

    public static INotification createNotification(Conversation cvs, String title, String content, 
            Bundle param, FullLinkPushContext context) {
        MsgCenterNotification notification = null;
        try {
            if (context != null) {
                context.extInfo.put("entity_type", cvs.getConversationIdentifier().getEntityType());
                context.extInfo.put("biz_type", cvs.getConversationIdentifier().getBizType());
            }
            if ("G".equals(cvs.getConversationIdentifier().getEntityType())) {
                notification = new GroupNotification(title, content, cvs, param, context);
            } else if ("U".equals(cvs.getConversationIdentifier().getEntityType())) {
                notification = new PrivateNotification(title, content, cvs, param, context);
            }else if ("P".equals(cvs.getConversationIdentifier().getEntityType())
                    ||"UU".equals(cvs.getConversationIdentifier().getEntityType())
                    ||"PU".equals(cvs.getConversationIdentifier().getEntityType()) ) {
                notification = new ImbaNotification(title, content, cvs, param, context);
            }
        } catch (Exception e) {
            LocalLog.e(TAG, e, new Object[0]);
        }
        
        return notification;
    }
}
