/*
 * Runs the caller's condition directly against the local conversation store for one identifier and
 * type. It emits the result once and completes, all within the handle call. Unlike the sibling
 * list nodes, it adds no Status filter and applies no fetch strategy, so hidden rows are returned
 * if the condition matches them.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationlist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * Description: interface only for internal used
 *              doesn't promise data source priority, preseted local
 */

public class ListConversationByConditionNode implements INode<Condition, List<Conversation>> {

    private IdentifierSupport identifierSupport;
    private ConversationStoreHelper conversationStoreHelper;

    public ListConversationByConditionNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
        // The store helper is bound once to the identifier and type available at construction.
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    @Override
    public void handle(Condition data, Map<String, Object> callContext, final Subscriber<? super List<Conversation>> subscriber) {
        // The condition is passed through unchanged, so an unrestricted condition queries the
        // whole store for this identifier.
        subscriber.onNext(conversationStoreHelper.queryByCondition(data));
        subscriber.onCompleted();
    }

}
