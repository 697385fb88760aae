/*
 * Builds the one-to-one chat notification. Its text comes from the conversation's display name and
 * the push content, with an unread-count prefix for some channel types. Posting is limited to the
 * background state and to users who have not turned chat notifications off. A tap carries the
 * serialized conversation as an intent extra.
 */
package com.taobao.message.chat.notification.system;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * 单聊推送
 *
 */
public class PrivateNotification extends MsgCenterNotification {
    protected Conversation mConversation;

    public PrivateNotification(String title, String content, Conversation conversation,
                               Bundle param, FullLinkPushContext context) {

        super(title, content, conversation, param, context);
        mConversation = conversation;
    }

    @Override
    protected void assembleTickerAndContent() {
        // Without a view map, no ticker, text or title is set here.
        if (mConversation.getViewMap() == null) {
            return;
        }

        // Unlike the Imba variant, the push title never replaces the display name here.
        String displayName = (String) mConversation.getViewMap().get("displayName");
        String mTicker = "您有新消息";
        String contentText = "您有新消息";

        // For im_bc, content with more than one unread message gets a count prefix: 3 unread and
        // content "hi" give the text "[3条]hi", while the ticker stays "name: hi".
        if("im_bc".equals(mConversation.getChannelType())){
            if (!TextUtils.isEmpty(mContent)) {
                mTicker = displayName + ": " + mContent;
                contentText = mContent;
                if (mConversation != null && mConversation.getConversationContent().getUnReadNumber() > 1) {
                    contentText = "[" + mConversation.getConversationContent().getUnReadNumber() + "条]" + mContent;
                }
            }
        }else if("im_cc".equals(mConversation.getChannelType())||"im_dingtalk".equals(mConversation.getChannelType())){
            // im_cc and im_dingtalk also report a PushArrived event stamped by the time provider,
            // falling back to the device clock if that lookup throws; the event is sent even when
            // the content is empty.
            Properties properties = new Properties();
            long arrivedTime = System.currentTimeMillis();
            try {
                arrivedTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            }catch (Exception e){}
            properties.put("ArrivedTime",arrivedTime);
            properties.put("MsgType","IMPushMsg");
            TBS.Ext.commitEvent("PushArrived",properties);
            if (!TextUtils.isEmpty(mContent)) {
                mTicker = displayName + ": " + mContent;
                contentText = mContent;
                if (mConversation != null && mConversation.getConversationContent().getUnReadNumber() > 1) {
                    contentText = "[" + mConversation.getConversationContent().getUnReadNumber() + "条]" + mContent;
                }
            }
        }else{
            // Other channels get no unread prefix.
            if (!TextUtils.isEmpty(mContent)) {
                mTicker = displayName + ": " + mContent;
                contentText = mContent;
            }
        }
        mBuilder.setTicker(mTicker);
        mBuilder.setContentText(contentText);
        mBuilder.setContentTitle(displayName);
    }

    @Override
    protected boolean isRemind() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        boolean isNeedNoty;

        // The setting is stored as an int that defaults to 1; any value other than 1 turns chat
        // notifications off.
        isNeedNoty = sharedPreferences.getInt("is_im_notification", 1) == 1;

        if (!isNeedNoty) {
            return false;
        }

        // Even when enabled, bit 0 of the remind type mutes this conversation, for example with
        // remindType 1 or 3.
        if (mConversation != null && (mConversation.getRemindType() & 1) != 0) {
            isNeedNoty = false;
        }
        return isNeedNoty;
    }

    @Override
    public int performNotify() {
        // Returns -1 without posting while the app is in the foreground.
        if (!Env.isAppBackground()) {
            return -1;
        }
        return super.performNotify();
    }

    @Override
    protected void putIntentSendParam(Intent intent) {
        // Always sends the whole conversation as JSON, or an empty string if there is none; this
        // class has no action URL path.
        String jsonStr = mConversation == null ? "" : JSON.toJSONString(mConversation);
        intent.putExtra(ACTION_EXTRA_JUMP_CONVERSATION, jsonStr);
    }
}
