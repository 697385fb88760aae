/*
 * Asks the conversation adapter registered for this identifier and type to delete conversations on
 * the server. It then emits a list of true values, one per requested code. If the adapter returns
 * false, the node continues at once instead of waiting for the callback. In non-debug
 * environments, remote errors are treated like success. Only a debug environment turns them into a
 * chain error.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.DeleteConversationData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationDeleteRemoteNode implements INode<DeleteConversationData, List<Boolean>> {

    /**
     * Identifies which adapter instance is looked up from the global container.
     */
    public IdentifierSupport identifierSupport;

    public ConversationDeleteRemoteNode(IdentifierSupport identifierSupport) {

        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(final DeleteConversationData deleteConversationData, Map<String, Object> extInfo, final Subscriber<? super List<Boolean>> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("begin ConversationDeleteRemoteNode");
        }
        // The adapter is looked up on every call by identifier and type. If none is registered,
        // the call below throws a NullPointerException.
        IRippleConversationAdapter adapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType());

        // The returned flag says whether the adapter has taken the request and will report through
        // the callback. False sends the node straight to process.
        boolean shouldNext = adapter.deleteConversationRemote(deleteConversationData.getConversationCodes(), deleteConversationData.getExtInfo(), new DataCallback<List<Boolean>>() {
            @Override
            public void onData(List<Boolean> data) {
                // The per-code results delivered here are only logged. They do not affect what the
                // node emits.
                if (MessageLog.isDebug()) {
                    MessageLog.d("RippleSDK.", "ConversationDeleteRemoteNode.onData");
                }

            }

            @Override
            public void onComplete() {
                // Normal completion of the remote call continues the chain with the all-true list.
                process(deleteConversationData, subscriber);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // Only a debug environment ends the node with the remote error code, message and
                // data. Otherwise the chain proceeds as if the deletion succeeded.
                if (Env.isDebug()) {
                    subscriber.onError(new RippleRuntimeException(errorCode, errorMsg, postData));
                } else {
                    process(deleteConversationData, subscriber);
                }
            }

        }); if (!shouldNext) {

            // Covers the case where the adapter declined the request, so the chain never waits on
            // a callback that will not come.
            process(deleteConversationData, subscriber);
        }
    }

    /**
     * Builds a list whose size equals the number of requested codes, whatever the remote outcome.
     * For example, 3 codes give [true, true, true].
     */
    private void process(DeleteConversationData deleteConversationData, Subscriber<? super List<Boolean>> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "ConversationDeleteRemoteNode.process");
        }
        List<Boolean> output = new ArrayList<>();

        for (int i = 0; i < deleteConversationData.getConversationCodes().size(); i++) {
            output.add(true);
        }
        subscriber.onNext(output);
        subscriber.onCompleted();
    }
}
