package com.taobao.message.launcher.utils;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * Values the chat page takes from a conversation's extra data.
 */
public class ExtraUtils {

    /**
     * The IM nick of the conversation's target: its target id without the site prefix; null when
     * the conversation has no target.
     */
    public static String getImPassNick(String identifier, Conversation conversation) {
        if (conversation == null || conversation.getConversationIdentifier() == null
                || conversation.getConversationIdentifier().getTarget() == null) {
            return null;
        }
        return AccountUtils.getShortUserID(conversation.getConversationIdentifier().getTarget().getTargetId());
    }
}
