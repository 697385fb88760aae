/*
 * Contract for post-processing resources of loaded messages, either asynchronously without a
 * callback or with a callback that receives the result, and a downgrade flag that disables both.
 */
package com.taobao.message.mp_data_provider_ext;

import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

public interface IMessageResPreLoadProvider {

    void dealMessageRes(ConversationIdentifier conversationIdentifier , Map<String,Object> params , List<Message> data);

    void syncDealMessageRes(ConversationIdentifier conversationIdentifier , Map<String,Object> params , List<Message> data , IMessageResPreLoadCallBack callBack);

    boolean isDowngrade();

}
