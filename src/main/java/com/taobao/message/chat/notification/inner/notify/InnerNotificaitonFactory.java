/*
 * Chooses and builds the in-app notification object for an incoming message push. The first
 * createNotification records a "BuildModel" step on the push trace id, then picks a class. When
 * the test flag is on it builds a fixed action notification. With no conversation it builds an
 * Agoo notification from the parsed "body" extra, V1 or V2 by config. Otherwise the class follows
 * entity type, channel type and biz type. Group chats, unmatched types and any exception while
 * building all give null, so callers must handle a null result.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.os.Bundle;

import com.taobao.message.chat.notification.inner.AgooNotificationConfiger;
import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MsgCenterUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.linkmonitor.PushUtility;

import java.util.Map;

/**
 * 各种 MsgCenterInnerNotification 的创建工厂
 *
 */
public class InnerNotificaitonFactory {
    private static final String TAG = "NotificationFactory";
    //app测试用的
    public static boolean isTestActionOn = false;

    public static MsgCenterInnerNotification createNotification(Conversation conversation,String title,String content,String body,Bundle pushExtraParams){
        MsgCenterInnerNotification msgCenterInnerNotification = null;
        if (pushExtraParams != null){
            // Runs before and outside the try block, so the trace step is recorded even when
            // building the notification later fails.
            PushUtility.completeLink(pushExtraParams.getString("PushTraceId"),"BuildModel",null,null);
        }
        try {
            if (isTestActionOn){
                //测试
                msgCenterInnerNotification = createNotification("https://avatar.example/avatar/getAvatar.do?userId=10000000&width=80&height=80&type=sns",
                        title,content,pushExtraParams,"去圆桌","","ceshi","ceshi",0,0);
            }else if (conversation == null){
                // Without a conversation, a notification can only come from the extras; null
                // extras leave the result null.
                if (pushExtraParams != null){
                    String bundleBody = pushExtraParams.getString("body");
                    // If the "body" extra cannot be parsed into a map, no Agoo notification is
                    // made and null is returned.
                    Map<String, String> map = MsgCenterUtils.parseBody(bundleBody);
                    if (map != null){
                        if(AgooNotificationConfiger.INSTANCE.useNotificationV2()){
                            // V2 also receives the raw bundle body string alongside the parsed
                            // map.
                            msgCenterInnerNotification = new AgooNotificationV2(title,content,map,pushExtraParams,body,bundleBody);
                        }else {
                            msgCenterInnerNotification = new AgooNotification(title,content,map,pushExtraParams,body);
                        }
                    }
                }
            }else if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
                if ("im_cc".equals(conversation.getChannelType())) {//淘宝的消息推送
                    // String.valueOf turns a null biz type into "null", so that case falls through
                    // to PrivateNotificaiton instead of throwing.
                    if("10002".equals(String.valueOf(conversation.getConversationIdentifier().getBizType()))){
                        msgCenterInnerNotification = new FamilyNotification(title, content, conversation, pushExtraParams, body);
                    }else {
                        msgCenterInnerNotification = new PrivateNotificaiton(title, content, conversation, pushExtraParams, body);
                    }
                } else if ("im_bc".equals(conversation.getChannelType())) {//旺信的消息推送
                    msgCenterInnerNotification = new WxPrivateNotification(title, content, conversation, pushExtraParams, body);
                } else if ("im_dingtalk".equals(conversation.getChannelType())) {//wk的消息推送
                    msgCenterInnerNotification = new WkPrivateNotification(title, content, conversation, pushExtraParams, body);
                }
            }else if ("G".equals(conversation.getConversationIdentifier().getEntityType())) {
                //群聊不创建通知
            }else if ("P".equals(conversation.getConversationIdentifier().getEntityType())
                    || "UU".equals(conversation.getConversationIdentifier().getEntityType())
                    || "PU".equals(conversation.getConversationIdentifier().getEntityType())) {
                // The three entity types "P", "UU" and "PU" all share ImbaNotification.
                msgCenterInnerNotification = new ImbaNotification(title, content, conversation, pushExtraParams, body);
            }
        } catch (Exception e) {

            // The assignment only happens after a constructor finishes, so after an exception the
            // result is still null.
            LocalLog.e(TAG, e);
        }
        return msgCenterInnerNotification;
    }

    /**
     *  action 通知
     */
    public static MsgCenterInnerNotification createNotification(String iconUrl,String title,String content,Bundle pushExtraParams,String actionLabel,String actionDesc,String actionTag,String buyerName,long time,int actionCode){
        return new ActionNotification(iconUrl,title,content,pushExtraParams,actionLabel,actionDesc,actionTag,buyerName,time,actionCode);
    }
}
