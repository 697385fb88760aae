/*
 * Pushes per-message field changes to the server through the ripple message adapter and forwards
 * the same change map downstream. The adapter's onData, onComplete and onError callbacks drive the
 * subscriber. When updateMessageRemote returns false, the input is passed on and the node
 * completes at once, so an adapter without remote update support does not stop the chain.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

/**
 * 更新远程消息状态
 *
 */
public class MessageRemoteUpdateNode implements INode<Map<Message, Map<String, Object>>, Map<Message, Map<String, Object>>> {

    private IdentifierSupport identifierSupport;

    public MessageRemoteUpdateNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(final Map<Message, Map<String, Object>> msgCodeMapMap, Map<String, Object> dataCtx, final Subscriber<? super Map<Message, Map<String, Object>>> subscriber) {

        boolean ret = GlobalContainer.getInstance().get(IRippleMessageAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType())
                .updateMessageRemote(msgCodeMapMap, new DataCallback<Map<Message, Map<String, Object>>>() {
                    @Override
                    public void onData(Map<Message, Map<String, Object>> result) {
                        // Emits the original input map and ignores the adapter's result map, so
                        // later nodes see the caller's requested changes rather than any server
                        // answer.
                        subscriber.onNext(msgCodeMapMap);
                    }

                    @Override
                    public void onComplete() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {
                        // A remote failure does fail the chain, unlike remote delete and remote
                        // read, which do not forward errors.
                        subscriber.onError(new RippleRuntimeException(errorCode, errorMessage, postData));
                    }
                });
        // Contrast with remote revoke, where a false return is an error.
        if (!ret) {
            subscriber.onNext(msgCodeMapMap);
            subscriber.onCompleted();
            return;
        }
    }
}
