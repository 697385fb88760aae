/*
 * Marks the given conversations as read on the server when the request asks for it, then emits a
 * list with one true per conversation code. The remote step is skipped when isNeedUpdateRemote is
 * false, and a false return from markReadedRemote also makes the node report at once. Remote
 * errors reach the subscriber only in debug builds; otherwise they end in the same all-true list.
 * That list is built locally, not taken from the server's reply.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ReadConversationData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationRemoteReadedNode implements INode<ReadConversationData, List<Boolean>> {
    private IdentifierSupport identifierSupport;
    public ConversationRemoteReadedNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }
    @Override
    public void handle(final ReadConversationData readConversationData, Map<String, Object> extInfo, final Subscriber<? super List<Boolean>> subscriber) {
        if (readConversationData.isNeedUpdateRemote()) {
            // The adapter is looked up per call from GlobalContainer by this node's identifier and
            // type.
            IRippleConversationAdapter rippleConversationAdapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType());
            if (!rippleConversationAdapter.markReadedRemote(readConversationData.getConversationCodes(), readConversationData.getExtInfo(), new DataCallback<List<Boolean>>() {
                @Override
                public void onData(List<Boolean> booleans) {

                }

                @Override
                public void onError(String code, String info, Object data) {
                    // In release builds a remote failure is reported as if every conversation had
                    // been marked read.
                    if (Env.isDebug()) {
                        subscriber.onError(new RippleRuntimeException(code, info, data));
                    } else {
                        process(readConversationData, subscriber);
                    }
                }

                @Override
                public void onComplete() {
                    process(readConversationData, subscriber);
                }
            })) {
                this.process(readConversationData, subscriber);
            }
        } else {
            this.process(readConversationData, subscriber);
        }
    }

    /**
     * Builds the result from the code count alone: three codes give [true, true, true], and an
     * empty code list gives an empty list.
     */
    private void process(ReadConversationData readConversationData, final Subscriber<? super List<Boolean>> subscriber) {
        List<Boolean> booleans = new ArrayList<>();
        for (int i = 0; i < readConversationData.getConversationCodes().size(); i++) {
            booleans.add(true);
        }
        subscriber.onNext(booleans);
        subscriber.onCompleted();
    }
}
