/*
 * Stamps each outgoing message with a local send time, a message code built from its conversation
 * code and that time, a sending status, zero unread counts and a local-origin marker, then emits
 * the whole list downstream as one item. The messages are changed in place, so later nodes see
 * these fields on the same objects.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesend;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.util.ClientCodeUtil;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description Send message generate clientCode,msgCode,sendTime,sendStatus
 *
 */
public class SendMessagePrepareNode implements INode<List<Message>, List<Message>> {

    @Override
    public void handle(List<Message> messages, Map<String, Object> cxt, Subscriber<? super List<Message>> subscriber) {
        // A null or empty list ends the chain with an error, and nothing is emitted.
        if (messages == null || messages.isEmpty()) {
            subscriber.onError(new RippleRuntimeException("send messages is empty"));
            return;
        }
        for (Message message : messages) {
            //设置本地时间
            message.setSendTime(TimeStamp.getCurrentTimeStamp());
            // Must come after setSendTime, because the client code is built from the conversation
            // code and the send time just stored; the first argument to MsgCode.obtain is null.
            message.setMsgCode(MsgCode.obtain(null,
                ClientCodeUtil.createClientCode(message.getConvCode().getCode(), message.getSendTime())));

            // 11: sending
            message.setSendStatus(11);
            message.setUnReadInfo(new UnReadInfo(0, 0));
            // Creates the local data map when it is absent, so that the put below has a map to
            // write into.
            if (MessageHelper.getLocalData(message) == null) {
                MessageHelper.setLocalData(message, new HashMap<>());
            }
            // The marker is stored as the string "true", not as a boolean.
            MessageHelper.getLocalData(message).put("generateFromLocal", String.valueOf(true));

        }
        subscriber.onNext(messages);
        subscriber.onCompleted();
    }
}
