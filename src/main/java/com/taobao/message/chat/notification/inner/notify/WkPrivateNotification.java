/*
 * Banner for pushes from "im_dingtalk" conversations, built by the factory for "U" entities on
 * that channel. It reuses the parent's construction, remind check, click navigation and notify
 * behaviour. It changes only the navigation extras, which mark the data source as "im_dingtalk"
 * and carry an int bizType, and the tracking events, which report a fixed "wukong" type and a
 * "dingtalk" push id prefix.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.os.Bundle;

import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;

/**
 *
 * wukong push
 */

public class WkPrivateNotification extends PrivateNotificaiton {

    public WkPrivateNotification(String title, String content, Conversation conversation, Bundle pushExtraParams, String body) {
        super(title, content, conversation, pushExtraParams, body);

    }

    @Override
    protected String assembleTargetUrl(Bundle params) {
        String target = NotificationConstant.NAV_URL_MSG_CENTER_CATEGORY;
        if (mConversation != null) {
            params.putString("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId());
            params.putString("targetType", mConversation.getConversationIdentifier().getTarget().getTargetType());
            params.putString("datasourceType", "im_dingtalk");
            params.putString("entityType", mConversation.getConversationIdentifier().getEntityType());
            try {
                // bizType goes in as an int; for example "10002" becomes 10002, while a
                // non-numeric or null value prints a stack trace and the bizType key is left out.
                params.putInt("bizType", Integer.parseInt(mConversation.getConversationIdentifier().getBizType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The chat-layer URL is used only when a conversation exists; otherwise the category
            // URL above is returned with empty params.
            target = "http://nav.example/n/im/chatlayer";
        }
        return target;
    }

    @Override
    public String performClick() {
        return super.performClick();
    }

    @Override
    public int performNotify() {
        return super.performNotify();
    }

    @Override
    public void performUT(int triggerType) {
        if (triggerType == 1){
            // The event type is the fixed label "wukong" rather than the numeric biz type that the
            // parent reports.
            TBS.Ext.commitEvent("Page_Extend",2201,"SendTaoMessage","Type=wukong","msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }else if (triggerType == 2){
            // Show and click push ids use the "dingtalk" prefix, e.g. "sync^dingtalk^" followed by
            // the message id.
            TBS.Ext.commitEvent("Page_Push",2201,"Page_Push_TBMSGPush_Show",1,null,"showTime="+System.currentTimeMillis(),"pushId=sync^dingtalk^"+mMsgId);
            TBS.Ext.commitEvent("Page_Extend",2101,"ShowTaoMessage","Type=wukong","msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }else if (triggerType == 3){
            TBS.Ext.commitEvent("Page_Push",2101,"Page_Push_TBMSGPush_Click",1,null,"clickTime="+System.currentTimeMillis(),"pushId=sync^dingtalk^"+mMsgId);
            TBS.Ext.commitEvent("Page_Extend",2001,"ClickTaoMessage","Type=wukong","msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }
    }
}
