/*
 * Fetches a message page straight from the network through the IRippleMessageAdapter registered in
 * GlobalContainer for this node's identifier and type. Adapter callbacks are forwarded to the
 * subscriber. Each data item becomes a Result built with 1, completion completes the subscriber,
 * and errors become a RippleRuntimeException joining code, message and data with underscores.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class ForceRemoteNode implements INode<ListMessageData<Void>, Result<ListMessageResult>> {

    private IdentifierSupport identifierSupport;

    public ForceRemoteNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(final ListMessageData<Void> input, final Map<String, Object> bag, final Subscriber<? super Result<ListMessageResult>> subscriber) {
        IRippleMessageAdapter adapter = GlobalContainer.getInstance().get(IRippleMessageAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType());
        boolean result = false;
        // A missing conversation code produces an error without calling the adapter.
        if (input.getConversationCode() != null) {
            DataCallback<ListMessageResult> dataCallback = new DataCallback<ListMessageResult>() {
                @Override
                public void onData(ListMessageResult data) {
                    subscriber.onNext(Result.obtain(data, 1));
                }

                @Override
                public void onComplete() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + data));
                }
            };
            // Conversation code, cursor, count, fetch type, extra info and the bag are passed to
            // the adapter unchanged.
            result = adapter.listMessageByConversationCodeRemote(input.getConversationCode(), input.getCursor(), input.getCount(), input.getFetchType(), input.getExtInfo(), bag, dataCallback);
        } else  {
            subscriber.onError(new RippleRuntimeException("convCode is null!!!!!"));
        }

        // A false return means no request was taken on, so an error is raised rather than waiting
        // for callbacks.
        if (!result) {
            subscriber.onError(new RippleRuntimeException("adapter not impl"));
        }
    }
}
