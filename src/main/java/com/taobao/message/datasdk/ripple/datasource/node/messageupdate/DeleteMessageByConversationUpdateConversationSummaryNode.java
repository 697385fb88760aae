/*
 * Rebuilds the last-message summary of each given conversation with no message, stores all of them
 * in one batch, reports the stored ones as conversation updates, and emits one true value per
 * stored conversation. The conversation store and summary helpers come from
 * AbstractConversationMessageSummaryUpdateNode.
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
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteMessageByConversationUpdateConversationSummaryNode extends AbstractConversationMessageSummaryUpdateNode<List<Conversation>, List<Boolean>> {

    public DeleteMessageByConversationUpdateConversationSummaryNode(IdentifierSupport identifierSupport,
                                                                    ICurrentConversation currentConversation, ChainExecutor chainExecutor){
        super(identifierSupport,currentConversation,chainExecutor);
    }

    @Override public void handle(List<Conversation> conversations, Map<String, Object> cxt,
                                 Subscriber<? super List<Boolean>> subscriber) {
        // Null or empty input completes without emitting any value.
        if (CollectionUtil.isEmpty(conversations)) {
            subscriber.onCompleted();
            return;
        }
        for (Conversation conversation : conversations) {
            // Passes null as the last message for every conversation, with the false flag.
            updateLastMsgSummary(conversation, null, false);
        }

        // The steps after this use the list returned by replaceBatch, not the input list.
        List<Conversation> updatedConvs=conversationStoreHelper.replaceBatch(conversations);
        ReportConversationData reportConversationData = new ReportConversationData(
            ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, updatedConvs);
        // 1001: conversation report chain
        chainExecutor.execute(1001, reportConversationData, cxt, null,
            new CurrentThreadScheduler());
        // The size of the result follows updatedConvs: if the store returns two conversations for
        // three inputs, two true values are emitted.
        List<Boolean> isUpdates=new ArrayList<>();
        for(int i=0;i<updatedConvs.size();i++){
            isUpdates.add(true);
        }
        subscriber.onNext(isUpdates);
        subscriber.onCompleted();
    }
}
