/*
 * Declares the conversation operations of one account and channel: listener registration, event
 * posting, listing by several keys, and, per ccode, updates, deletes, read marks, clears, enter
 * and leave, position, remind switch, draft and input status. Every operation returns void and
 * answers later through a DataCallback, so the result is never available when the call returns.
 * Identifier and type come from IdentifierSupport, and the life cycle comes from
 * IDataSDKLifecycle. AllConversationServiceImpl runs each of these on every channel facade of an
 * account and combines the answers.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.datasdk.facade.IDataSDKLifecycle;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.List;
import java.util.Map;

/**
 * 会话服务（新数据 SDK 门面）
 */
public interface IConversationServiceFacade extends IdentifierSupport, IDataSDKLifecycle {

    void addEventListener(ConversationService.EventListener listener);

    void removeEventListener(ConversationService.EventListener listener);

    /**
     * AllConversationServiceImpl posts the event to each registered channel's facade in turn,
     * without waiting for or collecting any answer.
     */
    void postEvent(Event event);

    /**
     * AllConversationServiceImpl merges the channels' lists into one newest-first list; a failing
     * channel drops out of the merge unless every channel fails.
     */
    void listAllConversation(Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback);

    /**
     * In AllConversationServiceImpl the same limit goes to every channel, and the merged list is
     * then cut back to limit when limit > 0. For example, limit 20 over three channels may gather
     * 60 conversations and return the newest 20.
     */
    void listConversation(Conversation conversation, int limit, Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback);

    void listConversationByCCodes(List<String> ccodes, Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback);

    void listConversationByCondition(Condition condition, Map<String, Object> bizParam, DataCallback<List<Conversation>> dataCallback);

    void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> extMap, DataCallback<List<Conversation>> dataCallback);

    /**
     * Unlike the list calls, the all-channels implementation does not merge these results: the
     * callback gets a separate onData from each channel that answers.
     */
    void updateConversationByCcodes(List<ConversationUpdateWithCCode> updates, Map<String, Object> extMap, DataCallback<List<ConversationUpdateWithCCode>> dataCallback);

    void deleteAllConversation(Map<String, Object> extMap, DataCallback<Boolean> dataCallback);

    void deleteConversationByCcodes(List<String> ccodes, Map<String, Object> extMap, DataCallback<Map<String, Boolean>> dataCallback);

    void markAllConversationReaded(Map<String, Object> extMap, DataCallback<Boolean> dataCallback);

    void markConversationReadedByCcodes(List<String> ccodes, Map<String, Object> extMap, DataCallback<List<Boolean>> dataCallback);

    void clearConversationAtMessage(String ccode, Map<String, Object> extMap, DataCallback<Boolean> callback);

    void clearConversationByTime(long timestamp, DataCallback<Boolean> callback);

    void enterConversationByCcode(String ccode, Map<String, Object> bizParam, DataCallback<Map<String, Object>> dataCallback);

    void leaveConversationByCcode(String ccode, Map<String, Object> bizParam, DataCallback<Map<String, Object>> dataCallback);

    void modifyConversationPosition(String ccode, int position, DataCallback<Boolean> callback);

    void modifyConversationRemindSwtByCcode(String ccode, int remindType, DataCallback<Boolean> callback);

    void saveConversationDraft(String ccode, String draft, Map<String, Object> extMap, DataCallback<Boolean> callback);

    void updateInputStatusByCcode(String ccode, Target target, int inputTimeLeft, Map<String, Object> bizParam, DataCallback<Boolean> dataCallback);
}
