/*
 * Filters a list of messages in memory. It keeps the messages accepted by the predicate that
 * MsgPredicateFactory builds from a Condition, in their original order.
 */
package com.taobao.message.platform.service.message.condition;

import com.taobao.message.datasdk.kit.predicate.IPredicate;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.ArrayList;
import java.util.List;

public class MsgConditionFilter {
    public static List<Message> filter(List<Message> messages, Condition condition) {
        // Empty input or a null condition returns the given list itself, not a new copy.
        if (CollectionUtil.isEmpty(messages) || null == condition) {
            return messages;
        }

        // An unsupported condition throws here, before any message is tested.
        IPredicate<Message> messageIPredicate = MsgPredicateFactory.create(condition);
        List<Message> rs = new ArrayList<>();
        for (Message message:messages) {
            if (messageIPredicate.test(message)) {
                rs.add(message);
            }
        }

        return rs;
    }
}
