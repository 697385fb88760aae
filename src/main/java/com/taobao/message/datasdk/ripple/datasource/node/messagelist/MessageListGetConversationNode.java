/*
 * Attaches the locally stored Conversation to a message-list request before later nodes run.
 * handle converts the request's conversation code with ConversationCodeHelper.getCode. It then
 * looks the conversation up synchronously through a ConversationStoreHelper bound to this
 * identifier and type. The result is stored on the same input object, which is emitted once before
 * the stream completes.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class MessageListGetConversationNode implements INode<ListMessageData<Void>,ListMessageData<Void>> {

    private ConversationStoreHelper conversationStoreHelper;
    public MessageListGetConversationNode(IdentifierSupport identifierSupport){
        conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(),identifierSupport.getType());
    }

    /**
     * Replaces the helper built in the constructor; every later handle call queries through the
     * new one.
     */
    public void setConversationStoreHelper(ConversationStoreHelper conversationStoreHelper) {
        this.conversationStoreHelper = conversationStoreHelper;
    }

    @Override
    public void handle(ListMessageData<Void> inParam, Map<String, Object> extInfo, Subscriber<? super ListMessageData<Void>> subscriber) {
        // Runs on the calling thread, so the subscriber is only notified after the store lookup
        // returns.
        Conversation conversation = conversationStoreHelper.query(ConversationCodeHelper.getCode(inParam.getConversationCode()));
        inParam.setConversation(conversation);
        subscriber.onNext(inParam);
        subscriber.onCompleted();
    }
}
