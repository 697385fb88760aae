/*
 * Builds a system notification for conversations that the factory routes here, filling ticker,
 * title and text from the conversation's view map and the push title and content. It posts only
 * while the app is in the background, and a tap opens either a supplied action URL or the
 * serialized conversation.
 */
package com.taobao.message.chat.notification.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * 通知栏推送
 *
 */
public class ImbaNotification extends MsgCenterNotification {
    protected Conversation mConversation;

    public ImbaNotification(String title, String content,
                            Conversation conversation, Bundle param, FullLinkPushContext context) {

        super(title, content, conversation, param, context);
        mConversation = conversation;
    }

    @Override
    protected void assembleTickerAndContent() {
        // Without a view map, no ticker, text or title is set here.
        if (mConversation.getViewMap() == null) {
            return;
        }

        String displayName = (String) mConversation.getViewMap().get("displayName");
        // A non-empty push title replaces the conversation's display name for both the ticker and
        // the title.
        if (!TextUtils.isEmpty(mTitle)) {
            displayName = mTitle;
        }
        String mTicker = "您有新消息";
        String contentText = "您有新消息";

        // Empty content keeps the fixed fallback text for both ticker and body; otherwise the
        // ticker reads like "name: hi".
        if (!TextUtils.isEmpty(mContent)) {
            mTicker = displayName + ": " + mContent;
            contentText = mContent;
        }
        mBuilder.setTicker(mTicker);
        mBuilder.setContentText(contentText);
        mBuilder.setContentTitle(displayName);
    }

    @Override
    protected boolean isRemind() {
        // Bit 0 of the remind type mutes the conversation: remindType 3 gives 3&1=1 and returns
        // false, while remindType 2 returns true; a null conversation always reminds.
        if (mConversation == null || (mConversation.getRemindType() & 1) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int performNotify() {
        // -1 means nothing was posted because the app is in the foreground.
        if (!Env.isAppBackground()) {
            return -1;
        }
        return super.performNotify();
    }

    @Override
    protected void putIntentSendParam(Intent intent) {
        if(mParam != null) {
            // A non-empty, parsable action URL becomes the intent data and the method returns
            // early, so no conversation extra is added in that case.
            if (mParam.containsKey("inAppPushActionUrl") ) {
                String pushAction = mParam.getString("inAppPushActionUrl");
                if(!TextUtils.isEmpty(pushAction)) {
                    Uri data = null;
                    try{
                        data = Uri.parse(pushAction);
                    }catch (Exception e){
                        MessageLog.e("ImbaNotification", "parse|error|"+pushAction);
                    }

                    if(data != null) {
                        intent.setData(data);
                        return;
                    }
                }
            }
        }

        // Fallback: the whole conversation is serialized with fastjson, or an empty string is used
        // when there is none.
        String jsonStr = mConversation == null ? "" : JSON.toJSONString(mConversation);
        intent.putExtra(ACTION_EXTRA_JUMP_CONVERSATION, jsonStr);
    }
}
