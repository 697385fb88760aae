/*
 * Marks each given message as deleted locally by writing deleteStatus 1 through the inherited
 * updateLocalMsgs, then emits the list that update returned. An empty update result becomes an
 * error on the subscriber instead of a value.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除本地消息
 *
 */
public class MessageLocalDeleteNode extends AbstractMessageUpdateNode<List<Message>, List<Message>> {

    public MessageLocalDeleteNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE;
    }

    @Override
    public void handle(List<Message> messages, Map<String, Object> map, Subscriber<? super List<Message>> subscriber) {
        Map<Message, Map<String, Object>> messageMap = new HashMap<>();
        // Each message gets its own change map; because the map is keyed by Message, equal
        // messages collapse into one entry.
        for (Message message : messages) {
            Map<String, Object> msgCodeMap = new HashMap<>();
            msgCodeMap.put("deleteStatus", 1);
            messageMap.put(message, msgCodeMap);
        }
        List<Message> deletedList = updateLocalMsgs(messageMap, map, true);
        if (CollectionUtil.isEmpty(deletedList)) {
            // The error text embeds the input list's string form so the failing messages show in
            // the exception.
            subscriber.onError(new RippleRuntimeException(messages + " deleteMessage error"));
            return;
        }
        // Emits the update's returned list, which need not be the same list as the input.
        subscriber.onNext(deletedList);
        subscriber.onCompleted();
    }
}
