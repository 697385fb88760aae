/*
 * Offers static helpers around Message: deprecated accessors for the local data map and the
 * package-private database id, and short text forms of one message or a list of them for printing.
 */
package com.taobao.message.service.inter.message.model;

import com.taobao.message.kit.util.CollectionUtil;

import java.util.List;
import java.util.Map;

/**
 * Message 的帮助类
 */
public class MessageHelper {

    /**
     * Passes data through CollectionUtil.mapClone before storing it. Unlike the getters, a null
     * msg is not checked here and throws NullPointerException.
     */
    @Deprecated
    public static void setLocalData(Message msg, Map<String,String> data) {
        msg.setLocalData(CollectionUtil.mapClone(data));
    }

    @Deprecated
    public static Map<String,String> getLocalData(Message msg) {
        if(msg == null){
            return null;
        }
        return msg.getLocalData();
    }

    @Deprecated
    public static void setId(Message msg,Long id) {
        msg.setId(id);
    }

    @Deprecated
    public static Long getId(Message msg) {
        if(msg == null){
            return null;
        }
        return msg.getId();
    }

    /**
     * A list that CollectionUtil.isEmpty reports as empty gives a fixed placeholder. Otherwise
     * every entry is followed by a comma, so two messages print as "[Message{...},Message{...},]".
     */
    public static String messageListToString(List<Message> msgList) {
        if (CollectionUtil.isEmpty(msgList)) {
            return "[messages are empty]";
        } else {
            StringBuilder sb = new StringBuilder("[");
            for (Message message : msgList) {
                sb.append(messageToString(message));
                sb.append(",");
            }
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Prints only msgCode, convCode and the conversation identifier, far shorter than
     * Message.toString.
     */
    public static String messageToString(Message message) {
        if (message == null) {
            return "null";
        } else {
            return "Message{" +
                    message.getMsgCode() + ",convCode = " + message.getConvCode() + ",convIdentifier = " + message.getConversationIdentifier() +
                    "}";
        }
    }
}
