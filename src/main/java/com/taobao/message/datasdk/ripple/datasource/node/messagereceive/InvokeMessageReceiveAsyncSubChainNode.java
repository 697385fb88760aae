package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.ripple.datasource.impl.RippleChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Starts the receive sub-chain (conversation check, summary update, report) on the chain pool
 * and passes the messages on without waiting for it.
 */
public class InvokeMessageReceiveAsyncSubChainNode implements INode<List<Message>, List<Message>> {

    private final ChainExecutor chainExecutor;

    public InvokeMessageReceiveAsyncSubChainNode(ChainExecutor chainExecutor) {
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(List<Message> messages, Map<String, Object> callContext, Subscriber<? super List<Message>> subscriber) {
        chainExecutor.execute(RippleChainExecutor.MESSAGE_PUSH_RECEIVE_ASYNC_SUBCHAIN, messages, callContext, null);
        subscriber.onNext(messages);
        subscriber.onCompleted();
    }
}
