/*
 * After messages are deleted, checks whether the newest deleted message was its conversation's
 * last message. If it was, the node rebuilds the conversation's summary and last-message time from
 * the newest remaining message, then stores and reports the conversation. Only messages whose
 * delete status is 1 are considered, and the conversation is taken from the newest of them. The
 * input list is always emitted unchanged, whether or not the summary changed.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.AbstractConversationMessageSummaryUpdateNode;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Description: Conversation summary update After Delete message
 *
 */
public class DeleteMessageUpdateConversationSummaryNode extends AbstractConversationMessageSummaryUpdateNode<List<Message>, List<Message>>{

    public DeleteMessageUpdateConversationSummaryNode(IdentifierSupport identifierSupport,
                                                      ICurrentConversation currentConversation, ChainExecutor chainExecutor){
        super(identifierSupport,currentConversation,chainExecutor);
    }

    @Override public void handle(List<Message> messages, Map<String, Object> cxt,
                                 Subscriber<? super List<Message>> subscriber) {
        List<Message> deleteStatusList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(messages)) {
            for (Message message : messages) {
                // 1: deleted
                if (message.getDeleteStatus() == 1) {
                    deleteStatusList.add(message);
                }
            }
        }
        // With no deleted messages there is nothing to check, so the input passes straight
        // through.
        if (CollectionUtil.isEmpty(deleteStatusList)) {
            subscriber.onNext(messages);
            subscriber.onCompleted();
            return;
        }
        // Sorts newest first by send time, comparing the longs directly instead of subtracting
        // them, so the first element is the most recent deleted message.
        Collections.sort(deleteStatusList, new Comparator<Message>() {
            @Override public int compare(Message o1, Message o2) {
                if (o1.getSendTime() > o2.getSendTime()) {
                    return -1;
                } else if (o1.getSendTime() == o2.getSendTime()) {
                    return 0;
                }
                return 1;
            }
        });
        // Only the conversation of the newest deleted message is checked; the conversations of
        // other messages in the list are not.
        String convId = deleteStatusList.get(0).getConvCode().getCode();
        Conversation conversation = getConv(convId);
        // When the conversation cannot be found, the summary is left as it is and the input is
        // still passed on.
        if (conversation == null) {
            subscriber.onNext(messages);
            subscriber.onCompleted();
            return;
        }
        Map<String, String> localData = ConversationHelper.getLocalData(conversation);
        // A missing lastMessageTime reads as 0.
        long lastMessageTime = ValueUtil.getLong(localData, "lastMessageTime", 0L);
        // For example, with lastMessageTime 500 and deleted send times 300 and 500, the sorted
        // head is 500 and the summary is rebuilt. Deleting only 300 leaves the summary as it is.
        if (deleteStatusList.get(0).getSendTime() == lastMessageTime) { //summary delete
            Message last = getLastMessageFromConv(convId);
            updateLastMsgSummary(conversation, last,true);
            // The summary is updated even when no message remains and last is null, but the
            // last-message time is moved only when a message remains.
            if (last != null) {
                updateLastMsgTime(conversation, last,true);
            }

            // The report uses the conversation returned by replace, not the one changed above.
            Conversation conversation1 = conversationStoreHelper.replace(conversation);
            List<Conversation> conversations=new ArrayList<>();
            conversations.add(conversation1);
            ReportConversationData reportConversationData = new ReportConversationData(
                ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, conversations);
            // 1001: conversation report chain
            chainExecutor.execute(1001, reportConversationData, cxt, null,
                new CurrentThreadScheduler());
        }
        subscriber.onNext(messages);
        subscriber.onCompleted();
    }
}
