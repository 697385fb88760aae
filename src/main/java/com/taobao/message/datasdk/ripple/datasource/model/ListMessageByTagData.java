package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.Map;

/**
 * A message list query by tag; like ListMessageData it carries the chain's content (T).
 */
public class ListMessageByTagData<T> extends ListMessageData<T> {
    private String tag;

    /** Copies the query fields and the tag; the content starts empty. */
    public ListMessageByTagData(ListMessageByTagData data) {
        super(data);
        this.tag = data.tag;
    }

    public ListMessageByTagData(Conversation conversation, Message cursor, int count, FetchType fetchType, Condition whereCondition, Map<String, Object> extInfo, String tag) {
        super(null, conversation, cursor, count, fetchType, whereCondition, extInfo);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
