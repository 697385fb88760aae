/*
 * Counts the stored messages that match a Condition and emits that count once before completing.
 * The count comes from a MessageStoreHelper bound to the identifier and type given at
 * construction.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagecount;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class MessageCountByConditionNode implements INode<Condition, Long> {

    private MessageStoreHelper messageStoreHelper;

    public MessageCountByConditionNode(IdentifierSupport identifierSupport){
        // The helper is fixed for the node's lifetime; unlike the list nodes, this class has no
        // setter to replace it.
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    @Override
    public void handle(Condition input, Map<String, Object> bag, Subscriber<? super Long> subscriber) {
        subscriber.onNext(messageStoreHelper.countByCondition(input));
        subscriber.onCompleted();
    }
}
