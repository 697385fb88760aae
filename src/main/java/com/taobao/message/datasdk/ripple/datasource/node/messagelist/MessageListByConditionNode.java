/*
 * Loads the stored messages matching an arbitrary Condition through MessageStoreHelper, capped at
 * 3000 rows, then emits the list and completes.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class MessageListByConditionNode implements INode<Condition, List<Message>> {

    private MessageStoreHelper messageStoreHelper;

    public MessageListByConditionNode(IdentifierSupport identifierSupport) {
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    /**
     * Replaces the helper built in the constructor with one supplied from outside.
     */
    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper) {
        this.messageStoreHelper = messageStoreHelper;
    }

    @Override
    public void handle(Condition input, Map<String, Object> bag, Subscriber<? super List<Message>> subscriber) {
        List<Message> queryData = messageStoreHelper.queryByCondition(input, 3000);
        // A null or empty result is reported through onError rather than as an empty list. The
        // method then returns, so onNext and onCompleted are never called for that input.
        if (CollectionUtil.isEmpty(queryData)) {
            subscriber.onError(new RippleRuntimeException("queryCondition return null!!!"));
            return;
        }
        subscriber.onNext(queryData);
        subscriber.onCompleted();
    }
}
