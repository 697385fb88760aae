package com.taobao.message.chat.notification.system;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Map;

/**
 * 群推送
 *
 */
public class GroupNotification extends MsgCenterNotification {
    protected Conversation mConversation;

    public GroupNotification(String title, String content, Conversation conversation,
                             Bundle param, FullLinkPushContext context) {
        super(title, content, conversation, param, context);
        mConversation = conversation;
    }

    @Override
    protected void assembleTickerAndContent() {
        // mConversation is dereferenced here, so a null conversation throws before the later null
        // checks run. A null view map returns before any builder setter, leaving the builder
        // untouched.
        if (mConversation.getViewMap() == null) {
            return;
        }

        String displayName = (String) mConversation.getViewMap().get("displayName");
        String contentText = "您有新消息";
        String mTicker = "您有新消息";

        // 显示为：remarkName:content，无备注名时只显示内容
        if (!TextUtils.isEmpty(mContent)) {
            String remarkName = null;
            if (mParam.containsKey(MsgNotifyManager.KEY_VIEW_MAP)) {
                // The remark name comes from the view map serialized into the param bundle, not
                // from the conversation's own view map. The cast assumes that map holds String
                // values.
                remarkName = ((Map<String, String>) mParam.getSerializable(MsgNotifyManager.KEY_VIEW_MAP)).get("displayName");
            }
            mTicker = TextUtils.isEmpty(remarkName) ? mContent : remarkName + ":" + mContent;
            // When more than one message is unread, the count is prefixed. For example, 3 unread
            // and ticker "Bob:hi" give "[3条]Bob:hi".
            if (mConversation != null && mConversation.getConversationContent().getUnReadNumber() > 1) {
                contentText = "[" + mConversation.getConversationContent().getUnReadNumber() + "条]" + mTicker;
            } else {
                contentText = mTicker;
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

        // A missing preference defaults to 1, so notifications stay on until the value is set to
        // something else.
        isNeedNoty = sharedPreferences.getInt("is_im_notification", 1) == 1;

        if (!isNeedNoty) {
            return false;
        }

        // A param remind type of 1 forces a reminder even when the conversation's low remind bit
        // is set.
        if (1 == mParam.getInt(MsgNotifyManager.KEY_REMIND_TYPE, -1)) {
            return true;
        }

        // When the conversation's low remind bit is set, only a param remind type of 3 can still
        // remind, and only if bit 2 is also set.
        if (mConversation != null && ((mConversation.getRemindType() & 1) != 0)) {
            if (3 == mParam.getInt(MsgNotifyManager.KEY_REMIND_TYPE, -1)) {
                isNeedNoty = (mConversation.getRemindType() & 2) == 2;

            } else {
                isNeedNoty = false;
            }
        }
        return isNeedNoty;
    }

    @Override
    protected void putIntentSendParam(Intent intent) {
        // A null conversation sends an empty string rather than omitting the extra.
        String jsonStr = mConversation == null ? "" : JSON.toJSONString(mConversation);
        intent.putExtra(ACTION_EXTRA_JUMP_CONVERSATION, jsonStr);
    }
}
