package com.taobao.message.service.base.util;

import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /** The codes of the conversations, in order. */
    public static List<ConversationCode> conversationList2Code(List<Conversation> conversations) {
        List<ConversationCode> codes = new ArrayList<>();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                codes.add(conversation.getConvCode());
            }
        }
        return codes;
    }

    /**
     * The codes of the conversations to mark read, and in ext "lastTimeKeyList": the time of each
     * one's last message, by the same index ("0" when it has no summary), which the server takes
     * as the point read up to.
     */
    public static ConverSationReadedModel conversationList2Code4Readed(List<Conversation> conversations) {
        ConverSationReadedModel model = new ConverSationReadedModel();
        List<String> lastTimeKeyList = new ArrayList<>();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                model.ccCodes.add(conversation.getConvCode());
                if (conversation.getConvContent() == null || conversation.getConvContent().getMsgSummary() == null) {
                    lastTimeKeyList.add("0");
                } else {
                    lastTimeKeyList.add(String.valueOf(conversation.getConvContent().getMsgSummary().getMessageTime()));
                }
            }
        }
        model.ext.put("lastTimeKeyList", lastTimeKeyList);
        return model;
    }

    public static class ConverSationReadedModel {
        public List<ConversationCode> ccCodes = new ArrayList<>();
        public Map<String, Object> ext = new HashMap<>();
    }
}
