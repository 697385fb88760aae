/*
 * Applies a conversation update to local storage and turns the outcome into the chain's next
 * value. The handler passes the update parameters and extInfo to the inherited
 * updateLocalConversations. It then re-keys the returned conversations by their code and emits
 * them as the content of a new UpdateConversationData, whose value is the original parameter map.
 * An empty or null result is reported as an error, so the chain only continues with a value when
 * at least one conversation comes back.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.UpdateConversationData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Update SessionList In Local
 *
 */
public class ConversationLocalUpdateNode extends AbstractConversationUpdateNode<UpdateConversationData<Map<ConversationCode, Conversation>>, UpdateConversationData<Map<ConversationCode, Conversation>>> {

    /**
     * Both collaborators go straight to the base class; this node keeps no state of its own.
     */
    public ConversationLocalUpdateNode(IdentifierSupport identifierSupport, ChainExecutor executor) {
        super(identifierSupport, executor);
    }

    /**
     * Supplies the base class with the conversation-update event type.
     */
    @Override
    protected String getEventType() {
        return ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE;
    }

    /**
     * Each call ends in either onError, or onNext followed by onCompleted, never both.
     */
    @Override
    public void handle(UpdateConversationData<Map<ConversationCode, Conversation>> requestData, Map<String, Object> extInfo, Subscriber<? super UpdateConversationData<Map<ConversationCode, Conversation>>> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "updateConvInter(" + requestData.getValue());
        }
        List<Conversation> conversationList = updateLocalConversations(requestData.getValue(), extInfo);
        // An empty list and a null list both end the chain with a generic update error rather than
        // an empty result.
        if (CollectionUtil.isEmpty(conversationList)) {
            subscriber.onError(new RippleRuntimeException("update error"));
        } else {
            Map<ConversationCode, Conversation> result = new HashMap<>();
            // If two returned conversations share a code, the later one in the list replaces the
            // earlier one in the map.
            for (Conversation conversation : conversationList) {
                result.put(conversation.getConvCode(), conversation);
            }
            UpdateConversationData<Map<ConversationCode, Conversation>> updateConversationData = new UpdateConversationData<>();
            // The request parameters are carried through unchanged so later nodes still see what
            // was asked for, while the content holds the conversations that came back.
            updateConversationData.setValue(requestData.getValue());
            updateConversationData.setContent(result);
            subscriber.onNext(updateConversationData);
            subscriber.onCompleted();
        }
    }

}
