/*
 * Sends read-status changes for the given messages to the server through the ripple message
 * adapter and forwards the same messages downstream straight away. Every adapter callback is
 * empty, so neither the server's answer nor its failure reaches the subscriber. The node always
 * emits its input and completes.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 设置消息的远程已读状态
 *
 */
public class MessageSetRemoteReadedNode implements INode<List<Message>, List<Message>> {

    private IdentifierSupport identifierSupport;

    public MessageSetRemoteReadedNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(List<Message> messages, Map<String, Object> dataCtx, Subscriber<? super List<Message>> subscriber) {

        /**
         * 同步到服务端 这里不需要等待
         */
        IRippleMessageAdapter adapter = GlobalContainer.getInstance().get(IRippleMessageAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType());
        // The adapter call takes a DataCallback, but each of its methods here does nothing.
        adapter.setMessageReadedRemote(messages, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> result) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
            }
        });
        // Runs right after the request is issued, possibly before the adapter answers.
        subscriber.onNext(messages);
        subscriber.onCompleted();
    }

}
