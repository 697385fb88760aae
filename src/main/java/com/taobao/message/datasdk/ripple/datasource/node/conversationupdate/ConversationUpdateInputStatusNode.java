/*
 * Sends a conversation's input status to the server and reports the result as a Boolean. The
 * conversation code and status come from the request, and the adapter is resolved per call from
 * GlobalContainer using this node's identifier and type. The adapter's callback drives the
 * subscriber directly, so the emitted value is whatever the adapter passes to onData.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.UpdateInputStatusData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class ConversationUpdateInputStatusNode implements INode<UpdateInputStatusData, Boolean> {
    private IdentifierSupport identifierSupport;
    public ConversationUpdateInputStatusNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }
    @Override
    public void handle(UpdateInputStatusData requestData, Map<String, Object> extInfo, final Subscriber<? super Boolean> subscriber) {
        // When updateInputStatusRemote returns false, the node emits false and completes by itself
        // instead of waiting on the callback.
        if (!GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType()).updateInputStatusRemote(requestData.getConversationCode(), requestData.getInputStatus(), new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                subscriber.onNext(aBoolean);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String code, String info, Object data) {
                // Code, info and data are joined with underscores into a single message.
                subscriber.onError(new RippleRuntimeException(code+"_"+info+"_"+data));
            }
        })) {
            subscriber.onNext(false);
            subscriber.onCompleted();
        }
    }
}
