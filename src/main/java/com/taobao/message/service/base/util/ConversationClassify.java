/*
 * Splits a conversation list into lists keyed by identifierType. Keys keep the order in which each
 * type first appears, and each list keeps the input order.
 */
package com.taobao.message.service.base.util;

import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits conversations by their data source type (identifierType), keeping their order.
 */
public class ConversationClassify {

    public static Map<String, List<Conversation>> classify(List<Conversation> conversations) {
        // A LinkedHashMap keeps key order. A null input gives an empty map, never null.
        Map<String, List<Conversation>> map = new LinkedHashMap<>();
        if (conversations == null) {
            return map;
        }
        for (Conversation conversation : conversations) {
            // Null entries are skipped. A conversation whose identifierType is null still forms
            // its own group under the null key.
            if (conversation == null) {
                continue;
            }
            List<Conversation> list = map.get(conversation.getIdentifierType());
            if (list == null) {
                list = new ArrayList<>();
                map.put(conversation.getIdentifierType(), list);
            }
            list.add(conversation);
        }
        return map;
    }
}
