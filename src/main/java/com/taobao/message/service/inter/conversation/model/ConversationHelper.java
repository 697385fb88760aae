/*
 * Lets code outside the model package read and write a Conversation's package-private local data
 * and id. It also reads the offset time and unread count, with fallbacks when parts are null.
 */
package com.taobao.message.service.inter.conversation.model;

import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * Conversation 的帮助类：读写本地数据和库 id。
 */
public class ConversationHelper {

    /**
     * The conversation must be non-null. The given map goes through CollectionUtil.mapClone before
     * it is stored.
     */
    public static void setLocalData(Conversation conversation, Map<String, String> data) {
        conversation.setLocalData(CollectionUtil.mapClone(data));
    }

    public static Map<String, String> getLocalData(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        return conversation.getLocalData();
    }

    /**
     * Also requires a non-null conversation; the getters below return null or 0 for null instead.
     */
    public static void setId(Conversation conversation, Long id) {
        conversation.setId(id);
    }

    public static Long getId(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        return conversation.getId();
    }

    public static long getConversationOffsetTime(Conversation conversation) {
        if (conversation == null || conversation.getConvContent() == null) {
            return 0;
        }
        return conversation.getConvContent().getOffsetTime();
    }

    /**
     * The unread count kept in the conversation's local data ("unread_number": counted on receipt,
     * 0 once read), else the one its content came with.
     */
    public static int getConversationUnreadNum(Conversation conversation) {
        if (conversation == null) {
            return 0;
        }
        // Chooses in order: the local "unread_number", then the content's own count, then 0 when
        // there is no content. For example, a local value of 3 with a content count of 5 gives 3.
        return ValueUtil.getInteger(conversation.getLocalData(),
                "unread_number", conversation.getConvContent() == null ? 0 : conversation.getConvContent().getUnReadNumber());
    }
}
