package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

/**
 * Tells ConversationDataCallbackHandle which conversations a result holds: for the conversation
 * list calls the result is the list itself.
 */
public class ListConversationFunc {

    @SuppressWarnings("unchecked")
    public List<Conversation> apply(Object data) {
        return (List<Conversation>) data;
    }
}
