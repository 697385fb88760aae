/*
 * Picks which in-app notification to build for an incoming message and returns it, or null when
 * nothing should be shown. A debug flag short-circuits everything into a fixed ActionNotification.
 * Otherwise a missing conversation falls back to a notification built from the bundle's "body"
 * payload. A present conversation is routed by its entity type and identifier type to one concrete
 * notification class. Any exception while building is logged and swallowed, so callers get null,
 * or whatever was assigned before the failure, and must handle it.
 */
package com.taobao.message.notification.inner;

import android.os.Bundle;

import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.util.MsgCenterUtils;

import java.util.Map;

/**
 * 站内通知产出
 */
public class InnerNotificaitonFactory {

    private static final String TAG = "msgcenter:NotificationFactory";
    /**
     * When true, every call of the six-argument createNotification ignores its inputs and returns
     * a canned ActionNotification with zero expire time and zero priority.
     */
    public static boolean isTestActionOn = false;

    public static MsgCenterInnerNotification createNotification(Conversation conversation, String title, String content, String msgId,
                    Bundle bundle, FullLinkPushContext context) {
        MsgCenterInnerNotification notification = null;
        try {
            if (isTestActionOn) {
                notification = createNotification("https://avatar.example/avatar/getAvatar.do?userId=10000&width=80&height=80&type=sns", title, content, bundle, "去圆桌", "", "ceshi", "ceshi", 0, 0);
                return notification;
            }
            if (conversation == null) {
                if (bundle != null) {
                    // Without a conversation, only a bundle whose "body" string parses to a map
                    // yields a notification; a null bundle or a null parse result leaves the
                    // result null.
                    Map<String, String> body = MsgCenterUtils.parseBody(bundle.getString("body"));
                    if (body != null) {
                        notification = new AgooNotification(title, content, body, bundle,msgId);
                    }
                }
            } else {
                if (context != null) {
                    // Entity and biz type are recorded on the push context before routing, so they
                    // are present for full-link reporting even when no branch below matches.
                    context.extInfo.put("entity_type", conversation.getConversationIdentifier().getEntityType());
                    context.extInfo.put("biz_type", conversation.getConversationIdentifier().getBizType());
                }
                if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
                    // Within entity type "U", the identifier type selects the class; an identifier
                    // type matching none of the three strings returns null.
                    if ("im_cc".equals(conversation.getIdentifierType())) {
                        //cc
                        if ("10002".equals(String.valueOf(conversation.getConversationIdentifier().getBizType()))) {
                            notification = new FamilyNotification(title, content, conversation, bundle, msgId,context);
                        } else{
                            notification = new PrivateNotificaiton(title, content, conversation, bundle, msgId,context);
                        }
                    } else if ("im_bc".equals(conversation.getIdentifierType())) {
                        notification = new WxPrivateNotification(title, content, conversation, bundle, msgId,context);
                    } else if ("im_dingtalk".equals(conversation.getIdentifierType())) {
                        notification = new WkPrivateNotification(title, content, conversation, bundle, msgId,context);
                    }
                } else if ("G".equals(conversation.getConversationIdentifier().getEntityType())) {
                    // group conversations get no inner notification
                } else if ("P".equals(conversation.getConversationIdentifier().getEntityType())
                                || "UU".equals(conversation.getConversationIdentifier().getEntityType())
                                || "PU".equals(conversation.getConversationIdentifier().getEntityType())) {
                    // "P", "UU" and "PU" share ImbaNotification, which the manager merges per
                    // conversation code; any other entity type returns null.
                    notification = new ImbaNotification(title, content, conversation, bundle, msgId,context);
                }
            }
        } catch (Exception e) {
            LocalLog.e(TAG, e);
        }
        return notification;
    }

    /**
     * Builds an ActionNotification straight from the given values, with no null checks or routing;
     * the debug branch above also uses it.
     */
    public static MsgCenterInnerNotification createNotification(String url, String title, String content, Bundle bundle, String actionTitle, String linkUrl, String pushId, String pushType, long expireTime,int needPriority) {

        return new ActionNotification(url, title, content, bundle, actionTitle, linkUrl, pushId, pushType, expireTime,needPriority);
    }

}
