/*
 * Looks up messages by a list of message codes, reading the local store and/or the remote adapter
 * depending on the fetch strategy. Unless the strategy is FORCE_REMOTE, a local query runs first
 * and any hits are emitted tagged 0. Unless it is FORCE_LOCAL, the remote lookup follows and its
 * hits are emitted tagged 1. This means a subscriber can receive two results. Invalid input ends
 * with an error and nothing is emitted.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist.bymsgcode;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ListMessageByMsgCodeData;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.datasdk.ripple.util.MessageCodeConditionBuilder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : 根据msgCode列表查询消息
 */
public class MessageListByMsgCodeNode implements INode<ListMessageByMsgCodeData<Void>,Result<List<Message>>>{
    /**
     * Reads the local messages. It is created from the identifier in the constructor and can be
     * swapped through the setter.
     */
    private MessageStoreHelper messageStoreHelper;
    private IdentifierSupport identifierSupport;
    public MessageListByMsgCodeNode(IdentifierSupport identifierSupport) {
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.identifierSupport = identifierSupport;
    }

    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper) {
        this.messageStoreHelper = messageStoreHelper;
    }

    @Override
    public void handle(ListMessageByMsgCodeData<Void> msgCodeListMessageByMsgCodeData, Map<String, Object> stringObjectMap, final Subscriber<? super Result<List<Message>>> subscriber) {
        // Fails when the code list is empty or the strategy is REMOTE_WHILE_LACK_LOCAL, which this
        // node does not handle.
        if(!checkParam(msgCodeListMessageByMsgCodeData)){
            subscriber.onError(new RippleRuntimeException("param is error"));
            return;
        }
        if (msgCodeListMessageByMsgCodeData.getFetchStrategy() != FetchStrategy.FORCE_REMOTE) {
            // Matches the requested codes and, if the caller gave a where condition, ANDs it in so
            // both must hold.
            Condition condition = MessageCodeConditionBuilder.buildByMessageCodeList(msgCodeListMessageByMsgCodeData.getMsgCodes());
            if (msgCodeListMessageByMsgCodeData.getWhereCondition() != null) {
                Condition andCondition = new AndCondition();
                andCondition.addCondition(condition, msgCodeListMessageByMsgCodeData.getWhereCondition());
                condition = andCondition;
            }
            List<Message> messages = messageStoreHelper.queryByCondition(condition, -1);
            // An empty local result emits nothing, so the subscriber's first onNext may come from
            // the remote side.
            if (!CollectionUtil.isEmpty(messages) && msgCodeListMessageByMsgCodeData.getFetchStrategy() != FetchStrategy.FORCE_REMOTE) {
                subscriber.onNext(Result.obtain(messages, 0));
            }
        }
        if (msgCodeListMessageByMsgCodeData.getFetchStrategy() != FetchStrategy.FORCE_LOCAL){
            boolean hasRemote = GlobalContainer.getInstance().get(IRippleMessageAdapter.class,identifierSupport.getIdentifier(),identifierSupport.getType()).
                    listMessageByMessageCodeRemote(msgCodeListMessageByMsgCodeData.getMsgCodes(), new DataCallback<List<Message>>() {
                // Gathers data across every onData call, so several remote batches are emitted
                // together as one result.
                List<Message> callbackData = new ArrayList<Message>();
                @Override
                public void onData(List<Message> messageList) {
                    callbackData.addAll(messageList);
                }

                @Override
                public void onComplete() {
                    process();
                }

                // A remote error ends the stream normally and emits whatever arrived before it.
                // The error itself is not passed on.
                @Override
                public void onError(String s, String s1, Object o) {
                    process();
                }

                private void process(){
                    if (!CollectionUtil.isEmpty(callbackData)) {
                        subscriber.onNext(Result.obtain(callbackData, 1));
                    }
                    subscriber.onCompleted();
                }
            });
            // When the adapter returns false, the subscriber is completed here rather than waiting
            // for the callback.
            if(!hasRemote){
                subscriber.onCompleted();
            }
        }else{
            // With FORCE_LOCAL the stream completes right after the local query, even if it found
            // nothing.
            subscriber.onCompleted();
        }
    }

    /**
     * Accepts only a non-empty code list and any strategy other than REMOTE_WHILE_LACK_LOCAL.
     */
    private boolean checkParam(ListMessageByMsgCodeData msgCodeListMessageByMsgCodeData) {
        return !CollectionUtil.isEmpty(msgCodeListMessageByMsgCodeData.getMsgCodes())
                && msgCodeListMessageByMsgCodeData.getFetchStrategy() != FetchStrategy.REMOTE_WHILE_LACK_LOCAL;
    }
}
