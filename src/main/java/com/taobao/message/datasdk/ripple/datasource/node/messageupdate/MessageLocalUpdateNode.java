/*
 * Applies caller-supplied field changes, one change map per message, to the local store through
 * the inherited updateLocalMsgs, and reports the touched messages downstream. Success is judged
 * only by whether the update returned a non-empty list.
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
 * 更新messages 只更新本地数据库
 *
 */
public class MessageLocalUpdateNode extends AbstractMessageUpdateNode<Map<Message, Map<String, Object>>, Map<Message, Message>> {

    public MessageLocalUpdateNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE;
    }

    @Override
    public void handle(Map<Message, Map<String, Object>> messageMap, Map<String, Object> map, Subscriber<? super Map<Message, Message>> subscriber) {
        // The map is passed straight through, so its keys and change maps reach the update exactly
        // as the caller built them.
        List<Message> deletedList = updateLocalMsgs(messageMap, map, true);
        if (CollectionUtil.isEmpty(deletedList)) {
            subscriber.onError(new RippleRuntimeException("update error"));
            return;
        }
        // Each updated message maps to itself: with messages A and B returned, the result is {A=A,
        // B=B}.
        Map<Message, Message> result = new HashMap<>();
        for (Message message : deletedList) {
            result.put(message, message);
        }
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
