/*
 * Ends the send chain. It logs the final message list, wraps it in a Result with code 0, emits it
 * once and completes, without changing the messages.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesend;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * Description: Process message send lifecycle
 *
 */
public class SendMessageResultNode implements INode<List<Message>, Result<List<Message>>> {
    private IdentifierSupport identifierSupport;

    public SendMessageResultNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override public void handle(List<Message> messages, Map<String, Object> cxt,
                                 Subscriber<? super Result<List<Message>>> subscriber) {
        MessageLog.e("RippleSDK.MessageLink.", "SendMessageResultNode:" + MessageHelper.messageListToString(messages));
        // This node has no error path: it always produces exactly one Result and then completes.
        subscriber.onNext(Result.obtain(messages, 0));
        subscriber.onCompleted();
    }
}
