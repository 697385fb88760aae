/*
 * Banner for pushes from "im_bc" conversations, built by the factory for "U" entities on that
 * channel. Construction, the remind check and click handling come from the parent. Its navigation
 * extras add the conversation code and a "needByPass" flag, and give bizType as an int. Its
 * tracking events report a fixed "wangxin" type with a "bc" push id prefix.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.os.Bundle;

import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;

/**
 *
 * 旺信推送
 */

public class WxPrivateNotification extends PrivateNotificaiton {

    public WxPrivateNotification(String title, String content, Conversation conversation, Bundle pushExtraParams, String body) {
        super(title, content, conversation, pushExtraParams, body);
    }

    @Override
    protected String assembleTargetUrl(Bundle params) {
        String target = NotificationConstant.NAV_URL_MSG_CENTER_CATEGORY;
        if (mConversation != null) {
            params.putString("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId());
            // Only this variant passes the conversation code, under the key "ccode", to the chat
            // page.
            params.putString("ccode", mConversation.getConversationCode());
            params.putString("targetType", mConversation.getConversationIdentifier().getTarget().getTargetType());
            params.putString("datasourceType", "im_bc");
            params.putString("entityType", mConversation.getConversationIdentifier().getEntityType());
            try {
                // A non-numeric or null biz type is skipped silently, so the bizType key is simply
                // absent.
                params.putInt("bizType", Integer.parseInt(mConversation.getConversationIdentifier().getBizType()));
            } catch (Exception e) {
            }
            // The flag is sent as the string "false", not as a boolean extra.
            params.putString("needByPass", String.valueOf(false));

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
            // The event type is the fixed label "wangxin" in place of the numeric biz type.
            TBS.Ext.commitEvent("Page_Extend",2201,"SendTaoMessage","Type=wangxin","msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }else if (triggerType == 2){
            // Show and click push ids use the "bc" prefix, e.g. "sync^bc^" followed by the message
            // id.
            TBS.Ext.commitEvent("Page_Push",2201,"Page_Push_TBMSGPush_Show",1,null,"showTime="+System.currentTimeMillis(),"pushId=sync^bc^"+mMsgId);
            TBS.Ext.commitEvent("Page_Extend",2101,"ShowTaoMessage","Type=wangxin","msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }else if (triggerType == 3){
            TBS.Ext.commitEvent("Page_Push",2101,"Page_Push_TBMSGPush_Click",1,null,"clickTime="+System.currentTimeMillis(),"pushId=sync^bc^"+mMsgId);
            TBS.Ext.commitEvent("Page_Extend",2001,"ClickTaoMessage","Type=wangxin","msgid="+mMsgId,"isBackground="+Env.isAppBackground());
        }
    }
}
