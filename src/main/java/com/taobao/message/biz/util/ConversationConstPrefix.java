/*
 * Holds the string prefixes and fixed ids that classify conversation ids. Helpers test for custom
 * and system conversations and strip the tribe prefix.
 */
package com.taobao.message.biz.util;

import android.text.TextUtils;

public class ConversationConstPrefix {

    public static final String TRIBE_CHATTING_ID = "tribe";
    public static final String SYSTEM_FRIEND_REQ = "sysfrdreq";
    public static final String SYSTEM_TRIBE="sysTribe";
    public static final String CUSTOM_CONVERSATION = "custom";
    public static final String CUSTOM_VIEW_CONVERSATION = "custom_view_conversation";
    public static boolean isCustomConversation(String conversationId){
        if(TextUtils.isEmpty(conversationId)){
            return false;
        }
        // Any id starting with custom matches, which already includes ids starting with
        // custom_view_conversation.
        return conversationId.startsWith(CUSTOM_CONVERSATION) || conversationId.startsWith(CUSTOM_VIEW_CONVERSATION);
    }
    public static boolean isSysMsgConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        // System conversations are matched by exact id, not by prefix.
        if (TextUtils.equals(conversationId, SYSTEM_FRIEND_REQ) || TextUtils.equals(conversationId, SYSTEM_TRIBE)) {
            return true;
        }
        return false;
    }

    public static String getTribeID(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return "";
        }
        // replace removes every occurrence of tribe, not only the prefix: tribe123 gives 123.
        return conversationId.replace(TRIBE_CHATTING_ID, "");
    }
}
