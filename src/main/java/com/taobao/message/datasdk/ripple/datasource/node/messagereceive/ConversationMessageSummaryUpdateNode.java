package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.ripple.datasource.constant.ConversationConstant.LocalData;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationMessageSummaryUpdateData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings each conversation of the messages up to date: unread count for unread messages from
 * others in a conversation not open on screen, and the last-message summary and time. Changed conversations
 * are stored and reported (chain 1001).
 */
public class ConversationMessageSummaryUpdateNode extends AbstractConversationMessageSummaryUpdateNode<ConversationMessageSummaryUpdateData, List<Conversation>> {

    public ConversationMessageSummaryUpdateNode(IdentifierSupport identifierSupport, ICurrentConversation currentConversation, ChainExecutor chainExecutor) {
        super(identifierSupport, currentConversation, chainExecutor);
    }

    @Override
    public void handle(ConversationMessageSummaryUpdateData data, Map<String, Object> callContext, Subscriber<? super List<Conversation>> subscriber) {
        Map<String, List<Message>> byConversation = new LinkedHashMap<>();
        if (data != null && !CollectionUtil.isEmpty(data.messages)) {
            for (Message message : data.messages) {
                String code = ConversationCodeHelper.getCode(message.getConvCode());
                if (code == null || message.getDeleteStatus() == 1) {
                    continue;
                }
                List<Message> list = byConversation.get(code);
                if (list == null) {
                    list = new ArrayList<>();
                    byConversation.put(code, list);
                }
                list.add(message);
            }
        }
        List<Conversation> updated = new ArrayList<>();
        for (Map.Entry<String, List<Message>> entry : byConversation.entrySet()) {
            Conversation conversation = getConv(entry.getKey());
            if (conversation == null) {
                continue;
            }
            Message latest = null;
            int unread = 0;
            for (Message message : entry.getValue()) {
                if (latest == null || message.getSendTime() >= latest.getSendTime()) {
                    latest = message;
                }
                // a message the account sent is not unread for it
                if (message.getUnReadInfo() != null && message.getUnReadInfo().getReadStatus() == 0 && (message.getSender() == null
                        || !identifierSupport.getIdentifier().equals(message.getSender().getTargetId()))) {
                    unread++;
                }
            }
            if (data.needUpdateUnreadNum && unread > 0
                    && (currentConversation == null || !currentConversation.isCurrentConversation(conversation.getConvCode()))) {
                // kept in the conversation's local data, where marking it read sets it back to 0
                Map<String, String> localData = ConversationHelper.getLocalData(conversation) == null ? new HashMap<String, String>() : ConversationHelper.getLocalData(conversation);
                localData.put(LocalData.UNREAD_NUMBER, String.valueOf(ConversationHelper.getConversationUnreadNum(conversation) + unread));
                ConversationHelper.setLocalData(conversation, localData);
            }
            if (data.needUpdateSummary) {
                updateLastMsgSummary(conversation, latest, false);
                updateLastMsgTime(conversation, latest, false);
            }
            Conversation stored = conversationStoreHelper.replace(conversation);
            updated.add(stored == null ? conversation : stored);
        }
        if (!updated.isEmpty()) {
            ReportConversationData report = new ReportConversationData(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, updated);
            chainExecutor.execute(1001, report, callContext, null, new CurrentThreadScheduler());
        }
        subscriber.onNext(updated);
        subscriber.onCompleted();
    }
}
