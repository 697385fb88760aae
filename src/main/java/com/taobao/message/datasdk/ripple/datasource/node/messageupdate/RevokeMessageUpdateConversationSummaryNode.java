/*
 * Refreshes a conversation's last-message summary after a revoke, when the newest revoked message
 * is the one the conversation shows as its last. It filters the request's messages to those with
 * deleteStatus 2 and sorts them newest first. It then loads the conversation for the newest one's
 * code and compares send times with the stored lastMessageTime. On a match it rebuilds the summary
 * from the conversation's latest message, saves it and dispatches a conversation update report
 * through chainExecutor. The revoke data is always passed on unchanged.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.RevokeMessageData;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.AbstractConversationMessageSummaryUpdateNode;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 撤回消息更新会话摘要
 *
 */
public class RevokeMessageUpdateConversationSummaryNode extends AbstractConversationMessageSummaryUpdateNode<RevokeMessageData, RevokeMessageData> {

    public RevokeMessageUpdateConversationSummaryNode(IdentifierSupport identifierSupport, ICurrentConversation currentConversation, ChainExecutor chainExecutor) {
        super(identifierSupport, currentConversation, chainExecutor);
    }

    @Override
    public void handle(RevokeMessageData revokeMessageData, Map<String, Object> dataCtx, Subscriber<? super RevokeMessageData> subscriber) {
        // Logs the handled messages' string form through MessageLog.e for each revoke.
        MessageLog.e("RippleSDK.MessageLink.", "RevokeMessageUpdateConversationSummaryNode:", MessageHelper.messageListToString(revokeMessageData.getMessages()));
        List<Message> allMessages = revokeMessageData.getMessages();
        List<Message> messages = new ArrayList<>();
        if (!CollectionUtil.isEmpty(allMessages)) {
            for (Message message : allMessages) {
                // Only messages with deleteStatus 2, the value the local revoke node writes, take
                // part; null or empty input leaves this list empty and skips straight to passing
                // the data on.
                if (message.getDeleteStatus() == 2) {
                    messages.add(message);
                }
            }
        }
        if (!CollectionUtil.isEmpty(messages)) {
            Collections.sort(messages, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    // Descending by send time: times 100, 300, 200 sort to 300, 200, 100, so index
                    // 0 is the newest revoked message.
                    if (lhs.getSendTime() > rhs.getSendTime()) {
                        return -1;
                    } else if (lhs.getSendTime() == rhs.getSendTime()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

            });
            // The conversation code comes from the newest message alone, so messages from any
            // other conversation in the batch are not considered for a summary update.
            String code = messages.get(0).getConvCode().getCode();
            Conversation latestConversation = getConv(code);
            if (latestConversation != null) {
                // A missing lastMessageTime reads as 0, so then only a message with send time 0
                // would match.
                long lastMsgTime = ValueUtil.getLong(ConversationHelper.getLocalData(latestConversation), "lastMessageTime", 0L);
                // Only when the newest revoked message is the conversation's last one, for example
                // both at time 300, is the summary rebuilt; revoking older messages leaves it as
                // is.
                if (messages.get(0).getSendTime() == lastMsgTime) {
                    // Rebuilds the summary from the latest message found for the same conversation
                    // code.
                    updateLastMsgSummary(latestConversation, getLastMessageFromConv(code), true);
                    // The conversation returned by replace, not latestConversation, is the one put
                    // into the report.
                    Conversation conversation = conversationStoreHelper.replace(latestConversation);
                    List<Conversation> conversationList = new ArrayList<>();
                    conversationList.add(conversation);
                    ReportConversationData reportConversationData = new ReportConversationData(
                            ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, conversationList);
                    // The report is dispatched with a null subscriber, so nothing here observes
                    // its outcome.
                    chainExecutor.execute(1001, reportConversationData, dataCtx, null, new CurrentThreadScheduler());
                }
            }
        }

        // Reached on every path, whether or not a summary was updated.
        subscriber.onNext(revokeMessageData);
        subscriber.onCompleted();
    }
}
