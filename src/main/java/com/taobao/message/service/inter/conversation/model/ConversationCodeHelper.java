/*
 * Null-safe read of the string inside a ConversationCode.
 */
package com.taobao.message.service.inter.conversation.model;

public class ConversationCodeHelper {

    /** 空的编码得到 null */
    public static String getCode(ConversationCode conversationCode) {
        return conversationCode == null ? null : conversationCode.getCode();
    }
}
