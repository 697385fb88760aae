/*
 * Builds the system notification for a group conversation. assembleTickerAndContent takes the
 * title from the conversation's view map. It puts the sender name from the push bundle in front of
 * the message. isRemind decides whether to alert, based on a user preference, the push's remind
 * type and the conversation's remind bits. putIntentSendParam passes the conversation as JSON to
 * the screen that opens.
 */
package com.taobao.message.notification.system;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.system.base.MsgCenterNotification;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.tao.Globals;

import java.util.Map;

public class GroupNotification extends MsgCenterNotification {


    protected Conversation mConversation;
    
    public GroupNotification(String title, String content, Conversation conversation, Bundle param, FullLinkPushContext context) {
        super(title, content, conversation, param, context);
        mConversation = conversation;
    }
    
    @Override
    protected void assembleTickerAndContent() {
        // Without a view map the builder is left untouched, so no title, ticker or text is set.
        if (this.mConversation.getViewMap() == null) {
            return;
        }
        
        Object object = this.mConversation.getViewMap().get("displayName");
        String displayName = (String)object;
        String ticker = "";
        String content = "";
        

        ticker = "您有新消息";
        content = "您有新消息";
        // With empty message text, ticker and content both stay the generic new-message text.
        if(!TextUtils.isEmpty(mContent)){
            String atDisp = null;
            if (mParam.containsKey("viewMap")) {
                Map<String, Object> maps = (Map<String, Object>) mParam.getSerializable("viewMap");
                atDisp = (String) maps.get("displayName");
            }
            
            // Example: sender Amy, text hi and 3 unread give ticker Amy:hi and content [3条]Amy:hi.
            // With no sender name the ticker is just hi.
            if(TextUtils.isEmpty(atDisp)){
                ticker = mContent;
            }else{
                ticker = atDisp+":" + mContent;
            }
            content = ticker;
            if (mConversation != null && mConversation.getConvContent().getUnReadNumber() > 1) {
                content = "["+mConversation.getConvContent().getUnReadNumber()+"条]" + ticker;
            }
        }

        mBuilder.setTicker( ticker );
        mBuilder.setContentText(content);
        mBuilder.setContentTitle(displayName);
    }

    @Override
    protected void putIntentSendParam(Intent intent) {
         intent
                 .putExtra("com.taobao.tao.msgcenter.conversation",
                         mConversation == null ? "" : JSON.toJSONString(mConversation));
    }

    @Override
    protected boolean isRemind() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Globals.a());
        // A stored is_im_notification other than 1 (the default is 1) silences every group alert,
        // @-mentions included.
        if (sp.getInt("is_im_notification", 1) != 1) {
            return false;
        }
        
        if (MsgNotifyManager.NOTIFY_ATMYSELF_REMIND == mParam.getInt(MsgNotifyManager.KEY_REMIND_TYPE, -1)) {
            return true;
        }
        
        // When bit 0x01 of remindType is set, only a robot remind whose bit 0x02 is also set
        // alerts. For example, remindType 3 alerts for a robot remind but remindType 1 does not.
        // When bit 0x01 is clear, or there is no conversation, the group alerts.
        if (mConversation != null && (mConversation.getRemindType() & 0x01) != 0) {
            if (MsgNotifyManager.NOTIFY_ROBOT_REMIND == mParam.getInt(MsgNotifyManager.KEY_REMIND_TYPE, -1)) {
                return (mConversation.getRemindType() & 0x02) == 2;
            }
            return false;
        }
        return true;
    }

}
