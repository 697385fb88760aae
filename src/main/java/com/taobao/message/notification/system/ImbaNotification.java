/*
 * Builds the system notification for conversations of entity type P, UU or PU. The title is the
 * display name, the ticker joins that name and the message, and the content is the message alone.
 * It alerts only when bit 0x01 of the conversation's remind type is clear. performNotify shows
 * nothing while the app is in the foreground.
 */
package com.taobao.message.notification.system;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.system.base.MsgCenterNotification;
import com.taobao.message.service.inter.conversation.model.Conversation;

public class ImbaNotification extends MsgCenterNotification {
    
    protected Conversation mConversation;
    
    public ImbaNotification(String title, String content, Conversation conversation, Bundle param, FullLinkPushContext fullContext) {
        super(title, content, conversation, param, fullContext);
        mConversation = conversation;
    }
    
    @Override
    protected void assembleTickerAndContent() {
        if (this.mConversation.getViewMap() == null) {
            return;
        }
        
        Object object = this.mConversation.getViewMap().get("displayName");
        String displayName = (String)object;
        String ticker = "";
        String content = "";

        ticker = "您有新消息";
        content = "您有新消息";
        if(!TextUtils.isEmpty(mContent)){
            // Example: name Bob and text hi give ticker Bob: hi and content hi. Empty text keeps
            // the generic new-message text for both.
            ticker = displayName+": " + mContent;
            content = mContent;
        }

        mBuilder.setTicker( ticker );
        mBuilder.setContentText(content);
        mBuilder.setContentTitle(displayName);
    }

    @Override
    protected void putIntentSendParam(Intent intent) {
        intent.putExtra("com.taobao.tao.msgcenter.conversation", mConversation == null ? "" : JSON.toJSONString(mConversation));
    }

    @Override
    protected boolean isRemind() {
        if (mConversation != null) {
            return ((mConversation.getRemindType() & 0x01) == 0);
        }
        return true;
    }
    
    @Override
    public int performNotify() {
        // In the foreground the skip is reported to the full-link log, and -1 is returned without
        // calling the base class.
        if (!Env.isAppBackground()) {
            if (mFullContext != null) {
                FullLinkExtHelper.messageFullLink("510", "2000", "app_foreground", 
                    mFullContext.extInfo, mFullContext.messages, mFullContext.callContext);
            }
            return -1;
        }
        return super.performNotify();
    }

}
