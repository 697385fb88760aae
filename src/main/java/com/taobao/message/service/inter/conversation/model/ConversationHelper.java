package com.taobao.message.service.inter.conversation.model;

import com.taobao.message.kit.util.CollectionUtil;

import java.util.Map;

/**
 * Conversation 的帮助类：读写本地数据和库 id。
 */
public class ConversationHelper {

    public static void setLocalData(Conversation conversation, Map<String, String> data) {
        conversation.setLocalData(CollectionUtil.mapClone(data));
    }

    public static Map<String, String> getLocalData(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        return conversation.getLocalData();
    }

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

    public static int getConversationUnreadNum(Conversation conversation) {
        if (conversation == null || conversation.getConvContent() == null) {
            return 0;
        }
        return conversation.getConvContent().getUnReadNumber();
    }
}
