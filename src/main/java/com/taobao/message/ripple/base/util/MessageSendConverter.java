/*
 * Converts Message objects into MessageSend payloads one for one, dropping null messages.
 */
package com.taobao.message.ripple.base.util;

import com.alibaba.fastjson.JSON;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageSendConverter {

    /**
     * Null or empty input returns a new empty list, never null. Null elements are skipped, so the
     * output may be shorter than the input.
     */
    public static List<MessageSend> messageListToMessageSendList(List<Message> messageList) {
        List<MessageSend> messageSendList = new ArrayList<>();
        if (messageList == null || messageList.size() == 0) {
            return messageSendList;
        }
        for (Message message : messageList) {
            MessageSend messageSend = messageToMessageSend(message);
            if (messageSend != null) {
                messageSendList.add(messageSend);
            }
        }
        return messageSendList;
    }

    public static MessageSend messageToMessageSend(Message message) {
        if (message == null) {
            return null;
        }

        MessageSend messageSend = new MessageSend();
        messageSend.templateData = message.getMsgData();
        // templateId holds the fastjson serialization of the message type rather than a toString
        // form of it.
        messageSend.templateId = JSON.toJSONString(message.getMsgType());
        // Keeps only the client id part of the message code; the server id is not sent.
        messageSend.bizUnique = MsgCodeHelper.getClientId(message.getMsgCode());
        messageSend.ext = message.getExtInfo();

        return messageSend;
    }

}
