/*
 * Deletes the locally stored messages of the given conversations in one store call. Then it posts
 * a single MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE event that carries their conversation
 * identifiers, and emits the input list. The event and the emit happen only when the store reports
 * success; otherwise the chain fails and no event is posted.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageLocalDeleteByConversationNode implements INode<List<Conversation>, List<Conversation>> {
    private EventChannelSupport eventChannelSupport;
    private MessageStoreHelper messageStoreHelper;

    public MessageLocalDeleteByConversationNode(IdentifierSupport identifierSupport,
                                                EventChannelSupport eventChannelSupport, ChainExecutor chainExecutor) {

        this.eventChannelSupport = eventChannelSupport;
        this.messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());

    }

    @Override public void handle(List<Conversation> conversations, Map<String, Object> cxt,
                                 Subscriber<? super List<Conversation>> subscriber) {
        List<String> conversationIds=new ArrayList<>();
        // Each conversation code is turned into a string through ConversationCodeHelper.getCode,
        // and that string list is what deleteByConvIds receives.
        for(Conversation conversation:conversations) {
            conversationIds.add(ConversationCodeHelper.getCode(conversation.getConvCode()));
        }
        boolean success = messageStoreHelper.deleteByConvIds(conversationIds);
        if (success) {
            // The event carries getConversationIdentifier values, in input order, not the code
            // strings used for the store delete.
            List conversationIdentifierList = new ArrayList<>();
            for(Conversation conversation:conversations) {
                conversationIdentifierList.add(conversation.getConversationIdentifier());
            }
            // One event covers every conversation in the batch; the second argument to
            // Event.obtain is null.
            Event event = Event
                .obtain(MessageConstant.Event.MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE, null,
                    conversationIdentifierList);
            eventChannelSupport.postEvent(event);
            subscriber.onNext(conversations);
            subscriber.onCompleted();
        } else {
            // When the store delete fails, nothing is emitted and no event is posted.
            subscriber.onError(new RippleRuntimeException("delete by conversation error"));
        }
    }
}
