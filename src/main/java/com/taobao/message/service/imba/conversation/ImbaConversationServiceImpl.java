package com.taobao.message.service.imba.conversation;

import com.taobao.message.service.base.conversation.ConversationServiceImpl;

/**
 * The conversation service of the imba data source; it adds nothing to ConversationServiceImpl.
 */
public class ImbaConversationServiceImpl extends ConversationServiceImpl {

    public ImbaConversationServiceImpl(String identifier, String type) {
        super(identifier, type);
    }
}
