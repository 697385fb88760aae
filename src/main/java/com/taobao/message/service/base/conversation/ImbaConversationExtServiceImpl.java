/*
 * Another subclass of ConversationExtServiceImpl with no added behaviour; its constructor only
 * forwards identifier, type and the ConversationService.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.service.inter.conversation.ConversationService;

/**
 * Imba会话子类逻辑
 *
 */

public class ImbaConversationExtServiceImpl extends ConversationExtServiceImpl{

    public ImbaConversationExtServiceImpl(String identifier,String type,ConversationService conversationService){
        super(identifier,type,conversationService);

    }

}
