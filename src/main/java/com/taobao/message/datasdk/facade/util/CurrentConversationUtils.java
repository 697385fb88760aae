package com.taobao.message.datasdk.facade.util;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * The conversation whose chat page is open: entered when the page has its conversation, left when
 * the page closes. Leaving another conversation than the current one keeps the current one.
 */
public class CurrentConversationUtils {

    private static volatile Conversation sCurrentConversation;

    public static void enterConversation(Conversation conversation) {
        sCurrentConversation = conversation;
    }

    public static void leaveConversation(Conversation conversation) {
        Conversation current = sCurrentConversation;
        if (current != null && conversation != null
            && current.getConversationCode() != null && current.getConversationCode().equals(conversation.getConversationCode())) {
            sCurrentConversation = null;
        }
    }
}
