/*
 * Filters the conversations of a report event before they are dispatched. Conversations with
 * status 1 are dropped unless the event is a delete event, and the rest then go through the
 * configured filter provider if there is one. The filtered list is written back into the same
 * ReportConversationData, which is emitted. An empty result stops the chain with an error instead
 * of emitting.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationGetFilterOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Report过滤器
 */
public class ConversationReportFilterNode implements INode<ReportConversationData, ReportConversationData> {
    /**
     * Supplies the identifier and type used to look up the filter provider on each call.
     */
    protected IdentifierSupport identifierSupport;

    public ConversationReportFilterNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(final ReportConversationData reportConversationData, Map<String, Object> extMap, final Subscriber<? super ReportConversationData> subscriber) {
        // Runs before the provider filter, so the provider never sees conversations with status 1
        // in a non-delete report.
        List<Conversation> conversations = this.filterDeleteStatus(reportConversationData.getType(), reportConversationData.getConversations());
        // This also covers a report in which every conversation had status 1. Such a report ends
        // in onError, so nothing is emitted downstream.
        if (CollectionUtil.isEmpty(conversations)) {
            subscriber.onError(new RippleRuntimeException("conversationReport data is null"));
            return;
        }
        ConversationGetFilterOpenPointProvider conversationGetFilterOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(),identifierSupport.getType())
                .getConversationGetFilterOpenPointProvider();
        if (conversationGetFilterOpenPointProvider == null) {
            reportConversationData.setConversations(conversations);
            subscriber.onNext(reportConversationData);
            subscriber.onCompleted();
            return;
        }
        // The provider's result replaces the list on the input object itself, so the object
        // emitted is the one that was received.
        reportConversationData.setConversations(conversationGetFilterOpenPointProvider.filter(conversations));
        subscriber.onNext(reportConversationData);
        subscriber.onCompleted();
    }

    protected List<Conversation> filterDeleteStatus(String type, List<Conversation> conversations) {
        if (CollectionUtil.isEmpty(conversations)) {
            return conversations;
        }
        // Delete events keep every conversation, including those with status 1, presumably so that
        // the deletions themselves can still be reported.
        if (TextUtils.equals(type, ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE)) {
            return conversations;
        }
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations) {
            // status 1: deleted
            if (conversation.getStatus() != 1) {
                // The result is a new list in the original order, and the input list is not
                // modified.
                result.add(conversation);
            }
        }
        return result;
    }
}
