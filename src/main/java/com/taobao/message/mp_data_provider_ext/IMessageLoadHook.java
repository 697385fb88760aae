/*
 * Callback contract invoked after a page of messages is loaded for a conversation, passing results
 * on through IMessageResPreLoadCallBack, plus a hook that may substitute the paging cursor
 * message.
 */
package com.taobao.message.mp_data_provider_ext;

import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

public interface IMessageLoadHook {

    void loadMessageAfter(ConversationIdentifier conversationIdentifier , Map<String,Object> params , Message message , List<Message> data , IMessageResPreLoadCallBack callBack );

    Message customCursor(ConversationIdentifier conversationIdentifier , Message message, List<Message> data);

}
