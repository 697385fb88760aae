/*
 * Marks each given message as read in the local store by writing readStatus 1 through the
 * inherited updateLocalMsgs, and emits the messages that update returned. It reports the update
 * event type, and an empty update result becomes an error on the subscriber.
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
 * 设置消息的本地已读状态
 *
 */
public class MessageSetLocalReadedNode extends AbstractMessageUpdateNode<List<Message>, List<Message>> {

    public MessageSetLocalReadedNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected String getEventType() {
        return MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE;
    }

    @Override
    public void handle(List<Message> messages, Map<String, Object> map, Subscriber<? super List<Message>> subscriber) {
        Map<Message, Map<String, Object>> messageMap = new HashMap<>();
        // One change map per message; equal messages share a key and collapse into one entry.
        for (Message message : messages) {
            Map<String, Object> msgCodeMap = new HashMap<>();
            msgCodeMap.put("readStatus", 1);
            messageMap.put(message, msgCodeMap);
        }
        // Despite the name, this holds the messages whose read status the update returned.
        List<Message> deletedList = updateLocalMsgs(messageMap, map, true);
        if (CollectionUtil.isEmpty(deletedList)) {
            // The input list's string form goes into the error so the affected messages are
            // visible.
            subscriber.onError(new RippleRuntimeException(messages + " setReadStatus error"));
            return;
        }
        subscriber.onNext(deletedList);
        subscriber.onCompleted();
    }
}
