/*
 * Subclass of ConversationServiceImpl whose constructor only passes the data source key and scene
 * to the parent, adding no behavior of its own.
 */
package com.taobao.message.platform.service.conversation;

import com.taobao.message.service.base.conversation.ConversationServiceImpl;

/**
 * Conversation实现类
 *
 */
public class IMConversationServiceImpl extends ConversationServiceImpl {


    public IMConversationServiceImpl(String dataSourceKey, String scene) {
        super(dataSourceKey, scene);
    }
}
