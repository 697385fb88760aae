/*
 * Sends a revoke request for the messages in a RevokeMessageData to the ripple message adapter and
 * forwards the adapter's answer downstream. Unlike the delete node, the adapter's callbacks drive
 * the subscriber: onData emits the new data, onComplete completes it and onError fails the chain.
 * A false return from revokeMessageRemote is treated as the adapter not supporting revoke and
 * fails the chain at once.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.RevokeMessageData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 撤回远程消息
 *
 */
public class MessageRemoteRevokeNode implements INode<RevokeMessageData<Void>, RevokeMessageData<Boolean>> {

    private IdentifierSupport identifierSupport;

    public MessageRemoteRevokeNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(final RevokeMessageData<Void> revokeMessageData, Map<String, Object> dataCtx, final Subscriber<? super RevokeMessageData<Boolean>> subscriber) {
        boolean ret = GlobalContainer.getInstance().get(IRippleMessageAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType())
                .revokeMessageRemote(revokeMessageData.getMessages(), new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> result) {
                        // The adapter must return exactly one message per requested message:
                        // sending three and getting back two, or getting an empty list, routes to
                        // this callback's own onError.
                        if (CollectionUtil.isEmpty(result) || revokeMessageData.getMessages().size() != result.size()) {
                            // Passes null as the error code and post data.
                            onError(null, "remote revoke error", null);
                            return;
                        }
                        RevokeMessageData<Boolean> data = new RevokeMessageData<Boolean>(revokeMessageData);
                        // The messages are replaced by the ones the adapter returned and
                        // revokeResult is cleared, so the local revoke node downstream works from
                        // the server-returned messages.
                        data.setMessages(result);
                        data.setRevokeResult(null);
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onComplete() {
                        // Completion happens only when the adapter calls onComplete, not as part
                        // of onData.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {
                        subscriber.onError(new RippleRuntimeException(errorCode, errorMessage, postData));
                    }
                });

        // This check covers only the synchronous false return; failures reported later arrive
        // through the callback's onError.
        if (!ret) {
            subscriber.onError(new RippleRuntimeException("not impl"));
            return;
        }
    }
}
