/*
 * Declares extra conversation operations for one account: switching reminders, setting a pinned
 * position, saving a draft, clearing @ messages, and listing conversations by code or by
 * condition. Every method reports through a DataCallback. Identifier and event channel come from
 * the two support interfaces.
 */
package com.taobao.message.service.inter.conversation;

import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 会话的扩展操作：提醒开关、置顶位置、草稿、清除 @ 消息、按编码或条件查询。
 */
public interface ConversationExtService extends IdentifierSupport, EventChannelSupport {

    /**
     * remindSwt and position are raw ints; this interface does not fix their allowed values.
     */
    void modifyConversationRemindSwt(ConversationIdentifier conversationIdentifier, int remindSwt, DataCallback<Boolean> callback);

    void modifyConversationPosition(ConversationIdentifier conversationIdentifier, int position, DataCallback<Boolean> callback);

    void saveConversationDraft(ConversationIdentifier conversationIdentifier, String draft, Map<String, Object> extMap, DataCallback<Boolean> callback);

    /**
     * Unlike the other setters here, which answer with Boolean, this one answers with the
     * resulting Conversation.
     */
    void clearConversationAtMessage(ConversationIdentifier conversationIdentifier, Map<String, Object> ext, DataCallback<Conversation> callback);

    /**
     * Takes ConversationCode objects, which match by their string code.
     */
    void listConversationByConversationCode(List<ConversationCode> conversationCodes, DataCallback<List<Conversation>> callback);

    void listConversationByCondition(Condition condition, DataCallback<List<Conversation>> callback);
}
