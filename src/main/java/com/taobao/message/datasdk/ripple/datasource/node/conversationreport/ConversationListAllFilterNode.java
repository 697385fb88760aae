/*
 * Passes a conversation list through the filter provider registered for this node's identifier and
 * type, and emits the filtered list. When the list is empty or no provider is configured, it emits
 * the input unchanged. Each path calls onNext once and then onCompleted.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationGetFilterOpenPointProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ConversationListAllFilterNode implements INode<List<Conversation>, List<Conversation>> {
    private IdentifierSupport identifierSupport;
    public ConversationListAllFilterNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(List<Conversation> conversations, Map<String, Object> extMap, Subscriber<? super List<Conversation>> subscriber) {
        // A null or empty list is emitted as is (null stays null), and the provider lookup is
        // skipped.
        if (CollectionUtil.isEmpty(conversations)) {
            subscriber.onNext(conversations);
            subscriber.onCompleted();
            return;
        }
        // The provider is looked up again on every call from the identifier and type that
        // identifierSupport reports at that moment, so a change in configuration takes effect on
        // the next pass.
        ConversationGetFilterOpenPointProvider conversationGetFilterOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(),identifierSupport.getType())
                .getConversationGetFilterOpenPointProvider();
        if (conversationGetFilterOpenPointProvider == null) {
            subscriber.onNext(conversations);
            subscriber.onCompleted();
            return;
        }
        subscriber.onNext(conversationGetFilterOpenPointProvider.filter(conversations));
        subscriber.onCompleted();
    }
}
