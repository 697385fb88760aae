/*
 * Helpers over message lists: one groups messages by conversation, the other builds a compact id
 * summary string.
 */
package com.taobao.message.extmodel.message.util;

import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageUtil {

    /**
     * Groups by getConversationIdentifier in a HashMap, so identifiers need consistent equals and
     * hashCode; each list keeps input order, and a null or empty input returns null rather than an
     * empty map.
     */
    public static Map<ConversationIdentifier, List<Message>> seperateMsgByConv(List<Message> msgs) {
        if (CollectionUtil.isEmpty(msgs)) {
            return null;
        }
        Map<ConversationIdentifier, List<Message>> result = new HashMap<>();
        for (Message message : msgs) {
            if (result.containsKey(message.getConversationIdentifier())) {
                result.get(message.getConversationIdentifier()).add(message);
            } else {
                List<Message> tmpList = new ArrayList<>();
                tmpList.add(message);
                result.put(message.getConversationIdentifier(), tmpList);
            }
        }

        return result;
    }

    /**
     * Renders e.g. two messages, one with id a and one with an empty id and clientId c, as
     * {size:2}--[a, c]; null or empty input gives [].
     */
    public static String getMsgCodes(List<Message> messages) {
        if(messages == null || messages.size() == 0){
            return "[]";
        }
        StringBuilder ids = new StringBuilder();
        ids.append("{size:").append(messages.size()).append("}").append("--[");
        for (int i = 0; i < messages.size(); i++){
            String id = messages.get(i).getMsgCode().getMessageId();
            String clientId = messages.get(i).getMsgCode().getClientId();
            // The client id stands in when the message id is empty.
            id = TextUtils.isEmpty(id)? clientId: id;
            ids.append(id);
            if (i < messages.size() - 1) {
                ids.append(", ");
            }
        }
        ids.append("]");
        return ids.toString();
    }
}
