/*
 * Builds the system notification for a single conversation on top of the base class's assembly
 * steps. The title comes from the conversation view map's "displayName". For some identifier types
 * the text is prefixed with the unread count. The tap intent carries the conversation serialized
 * as JSON. Reminding depends on a global preference switch and the low bit of the conversation's
 * remind type. While the app is in the foreground nothing is shown, and a full-link event records
 * why.
 */
package com.taobao.message.notification.system;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.system.base.MsgCenterNotification;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.timestamp.TimeStampManager;

import java.util.Properties;

/**
 * 消息中心通知类: 个人对话框信息
 *
 */
public class PrivateNotification extends MsgCenterNotification {
    
    /**
     * The same object passed to the base constructor; here it feeds the text, the intent extra and
     * the remind decision.
     */
    protected Conversation mConversation;
    
    /**
     * 
     * @param title (一般无用途)
     * @param content
     * @param conversation
     * @param param
     * @param context
     */
    public PrivateNotification(String title, String content,
                                      Conversation conversation, Bundle param, FullLinkPushContext context) {
        super(title, content, conversation, param, context);
        this.mConversation = conversation;
    }
    

    
    @Override
    protected void assembleTickerAndContent() {
        // Returning here skips every setter below, so this step leaves the builder without a
        // ticker, text or title.
        if(mConversation.getViewMap() == null){
            return;
        }
        String displayName = (String) mConversation.getViewMap().get("displayName");
      
        // Both start as the fixed default text and keep it whenever mContent is empty.
        String ticker = "您有新消息";
        String content = "您有新消息";
        // For "im_bc", and likewise "im_cc"/"im_dingtalk" below, more than one unread message adds
        // a count prefix. Example: 3 unread, content "hi", name "Ann" gives ticker "Ann: hi" and
        // text "[3条]hi".
        if ("im_bc".equals(mConversation.getIdentifierType())) {
            if (!TextUtils.isEmpty(mContent)) {
                ticker = displayName + ": " + mContent;
                content = mContent;
                if(mConversation != null && mConversation.getConvContent().getUnReadNumber() > 1){
                    content = "[" + mConversation.getConvContent().getUnReadNumber() +"条]" + content;
                }

            }
            
        } else if ("im_cc".equals(mConversation.getIdentifierType()) || "im_dingtalk".equals(mConversation.getIdentifierType())) {
           // An arrival event is committed before the text is built. It uses the server-synced
           // timestamp and falls back to the device clock if that call throws.
           Properties p = new Properties();
            long arrivedTime = 0;
            try {
                arrivedTime = TimeStampManager.instance().getCurrentTimeStamp();
            }catch (Exception e){
               arrivedTime = System.currentTimeMillis();
            }
            p.put("ArrivedTime",arrivedTime);
            p.put("MsgType","IMPushMsg");
            TBS.Ext.commitEvent("PushArrived", p);
            if (!TextUtils.isEmpty(mContent)) {
                ticker = displayName + ": " + mContent;
                content = mContent;
                if(mConversation != null && mConversation.getConvContent().getUnReadNumber() > 1){
                    content = "[" + mConversation.getConvContent().getUnReadNumber() +"条]" + content;
                }
            }
        } else {
            // Any other identifier type gets the name-prefixed ticker but no unread-count prefix.
            if (!TextUtils.isEmpty(mContent)) {
                ticker = displayName + ": " + mContent;
                content = mContent;
            }
        }
        mBuilder.setTicker(ticker);
        mBuilder.setContentText(content);
        // Null if the view map has no "displayName" entry.
        mBuilder.setContentTitle(displayName);
    }


    @Override
    protected void putIntentSendParam(Intent intent) {
        // Falls back to an empty string so the extra is always present as a String.
        intent.putExtra("com.taobao.tao.msgcenter.conversation", (mConversation==null) ? "" : JSON.toJSONString(mConversation));
    }

    @Override
    protected boolean isRemind() {
        // An absent preference counts as 1 (on); any other stored value turns off every
        // conversation notification.
        int onoffImNotification = PreferenceManager.getDefaultSharedPreferences(Globals.a()).getInt("is_im_notification", 1);
        if (onoffImNotification != 1) {
            return false;
        }
        if (mConversation != null) {
            // Only bit 0 matters. Example: remindType 2 (binary 10) reminds, while 3 (binary 11)
            // does not.
            int remindType = mConversation.getRemindType();
            //remindType 最低位为 1 时不提醒
            if ((remindType&0x01) == 0) {
                return true;
            }
        }else{
            // Without a conversation the notification is always allowed.
            return true;
        }
        
        return false;
    }

    /**
     * 消息前一半link监控
     * @return
     */
    @Override
    public int performNotify(){
        // In the foreground this returns -1, the base class's "not shown" value, before the base
        // preference checks run, and records the reason "app_foreground".
        if(!Env.isAppBackground()){
            if(mFullContext != null){
                FullLinkExtHelper.messageFullLink("510","2000","app_foreground",mFullContext.extInfo,mFullContext.messages,mFullContext.callContext);
            }
           return -1;
        }
       return  super.performNotify();
    }
}
