/*
 * Asks the registered ripple message adapter to delete messages on the server, then immediately
 * reports success for every message without waiting. The adapter is looked up in GlobalContainer
 * by the identifier and type from identifierSupport. Its callbacks never touch the subscriber, so
 * the remote outcome never changes what the chain receives.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 删除远程消息 这里不需要一定成功
 *
 */
public class MessageRemoteDeleteNode implements INode<List<Message>, List<Boolean>> {

    /**
     * Supplies the identifier and type used to select the adapter instance.
     */
    private IdentifierSupport identifierSupport;

    public MessageRemoteDeleteNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(List<Message> messages, Map<String, Object> dataCtx, Subscriber<? super List<Boolean>> subscriber) {
        GlobalContainer.getInstance().get(IRippleMessageAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType())
                .deleteMessageRemote(messages, new DataCallback<List<Boolean>>() {
                    @Override
                    public void onData(List<Boolean> result) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object postData) {
                        // Outside debug mode an error callback is dropped; in debug mode it throws
                        // a RippleRuntimeException with the code, message and post data joined by
                        // underscores.
                        if (Env.isDebug()) {
                            throw new RippleRuntimeException("remote delete error: " + errorCode + "_" + errorMessage + "_" + postData);
                        }

                    }
                });
        // Runs right after the request is issued, not from onData or onComplete.
        process(messages, subscriber);
    }

    private void process(List<Message> messages, Subscriber<? super List<Boolean>> subscriber) {
        // One true per input message: three messages yield [true, true, true], and an empty list
        // yields an empty result that still completes.
        List<Boolean> result = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            result.add(true);
        }
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
