/*
 * Chooses a page title from a conversation: a String "displayName" in its view map comes first,
 * then the conversation name, then a fixed fallback picked by conversation type.
 */
package com.taobao.message.chatbiz;

import android.text.TextUtils;

import com.taobao.message.service.inter.conversation.model.Conversation;

public class ChatUtil {

    /**
     * get page title.
     * @param conversation
     * @param convType
     * @return title
     */
    public static String getTitleFromConversation(Conversation conversation,String convType){
        String displayName = null;
        if(conversation != null){
            // Only a String value counts here, and an absent value or one of another type falls
            // through to the conversation name.
            if (conversation.getViewMap().get("displayName") instanceof String) {
                displayName = (String) conversation.getViewMap().get("displayName");
            } else {
                displayName = conversation.getConvContent().getConvName();
                if (TextUtils.isEmpty(displayName)) {
                    // Only "U" selects the first fallback literal, and any other type, null
                    // included, gets the second one.
                    if ("U".equals(convType)) {
                        displayName = "会话";
                    } else {
                        displayName = "群聊";
                    }
                }
            }
        }
        // Null when the conversation is null.
        return displayName;
    }
}
