package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.ripple.datasource.impl.RippleChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Runs the receive sub-chain (conversation check, summary update, report) on the chain pool and
 * passes the messages on once it has ended, so the push task that received them (one at a time
 * for the account) ends only then and the next push's check does not run beside this one's.
 */
public class InvokeMessageReceiveAsyncSubChainNode implements INode<List<Message>, List<Message>> {

    private final ChainExecutor chainExecutor;

    public InvokeMessageReceiveAsyncSubChainNode(ChainExecutor chainExecutor) {
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(final List<Message> messages, Map<String, Object> callContext, final Subscriber<? super List<Message>> subscriber) {
        chainExecutor.execute(RippleChainExecutor.MESSAGE_PUSH_RECEIVE_ASYNC_SUBCHAIN, messages, callContext, new DataCallback<Object>() {
            @Override
            public void onData(Object data) {
            }

            @Override
            public void onComplete() {
                subscriber.onNext(messages);
                subscriber.onCompleted();
            }

            // the messages are saved; a failed check or report does not fail their receipt
            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                onComplete();
            }
        });
    }
}
