/*
 * Deletes the requested conversations locally. It turns each conversation code into its string
 * code, loads the matching stored conversations, and marks them deleted via deleteConversations.
 * The original request is then passed on unchanged.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.DeleteConversationData;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationLocalDeleteNode extends AbstractConversationLocalDeleteNode<DeleteConversationData, DeleteConversationData> {

    public ConversationLocalDeleteNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    public void handle(final DeleteConversationData deleteConversationData, Map<String, Object> extInfo, final Subscriber<? super DeleteConversationData> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "begin ConversationLocalDeleteNode");
        }
        List<String> conversationCodes = new ArrayList<>();
        for (ConversationCode code : deleteConversationData.getConversationCodes()) {
            // The store query takes plain string codes, so each ConversationCode is reduced to its
            // code string.
            conversationCodes.add(code.getCode());
        }
        List<Conversation> queryResultList = conversationStoreHelper.query(new Conversation(), -1, conversationCodes);
        // Only conversations returned by the query are marked deleted. If none come back,
        // deleteConversations writes and reports nothing.
        deleteConversations(queryResultList, extInfo);
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "finish ConversationLocalDeleteNode.updateLocalConversations");
        }
        // Unlike the read node, finding no local conversations is not an error here. The request
        // is emitted either way.
        subscriber.onNext(deleteConversationData);
        subscriber.onCompleted();
    }
}
