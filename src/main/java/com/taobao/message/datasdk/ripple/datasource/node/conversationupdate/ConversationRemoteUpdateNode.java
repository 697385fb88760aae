/*
 * Pushes a conversation update to the server and, on success, passes the same request object on to
 * the next node. The update parameters from getValue go to the adapter's updateConversationRemote,
 * which is resolved from GlobalContainer by this node's identifier and type. Unlike the read
 * nodes, this node forwards remote errors to the subscriber in every build.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.UpdateConversationData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class ConversationRemoteUpdateNode implements INode<UpdateConversationData<Map<ConversationCode, Conversation>>, UpdateConversationData<Map<ConversationCode, Conversation>>> {
    private IdentifierSupport identifierSupport;
    public ConversationRemoteUpdateNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }
    @Override
    public void handle(final UpdateConversationData<Map<ConversationCode, Conversation>> updateConversationData, Map<String, Object> extInfo, final Subscriber<? super UpdateConversationData<Map<ConversationCode, Conversation>>> subscriber) {
        // A false return from updateConversationRemote makes the node emit the request immediately
        // rather than waiting for onComplete.
        if (!GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType()).updateConversationRemote(updateConversationData.getValue(), new DataCallback<Map<ConversationCode, Boolean>>() {
            @Override
            public void onData(Map<ConversationCode, Boolean> conversationCodeBooleanMap) {

            }

            @Override
            public void onError(String code, String info, Object data) {
                // The error code, info and data are kept as separate arguments to the exception,
                // not joined into one string.
                subscriber.onError(new RippleRuntimeException(code, info, data));
            }

            @Override
            public void onComplete() {
                process(updateConversationData, subscriber);
            }
        })) {
            process(updateConversationData, subscriber);
        }
    }

    /**
     * Emits the input as the output, so downstream nodes receive the original parameters and
     * content untouched.
     */
    private void process(UpdateConversationData<Map<ConversationCode, Conversation>> updateConversationData, final Subscriber<? super UpdateConversationData<Map<ConversationCode, Conversation>>> subscriber) {
        subscriber.onNext(updateConversationData);
        subscriber.onCompleted();
    }

}
