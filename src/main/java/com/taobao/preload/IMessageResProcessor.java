/*
 * Declares a processor that takes params, a conversation identifier, messages and an
 * IMessageResCallBack, plus the constant "avatorProcessor".
 */
package com.taobao.preload;

import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

public interface IMessageResProcessor {

    String AVATOR_PROCESSOR = "avatorProcessor";

    void dealMessageRes(Map<String, Object> params, ConversationIdentifier conversationIdentifier, List<Message> messages, IMessageResCallBack callBack);

}
