/*
 * Unwraps a RevokeMessageData back into its message list, logs that list, and emits it as the
 * node's output before completing. It reverses the wrapping done by
 * MessageToRevokeMessageDataNode.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.RevokeMessageData;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 输入 RevokeMessageData
 * 输出 List<Message>
 *
 */
public class RevokeMessageDataToMessageNode implements INode<RevokeMessageData, List<Message>> {

    private IdentifierSupport identifierSupport;

    public RevokeMessageDataToMessageNode(IdentifierSupport identifierSupport){
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(RevokeMessageData input, Map<String, Object> context, Subscriber<? super List<Message>> subscriber) {
        // input must be non-null, since getMessages is called on it directly; the list it returns
        // is passed on as is, even when empty.
        List<Message> messages = input.getMessages();
        MessageLog.e("RippleSDK.MessageLink.","RevokeMessageDataToMessageNode:", MessageHelper.messageListToString(messages));
        // Downstream receives exactly the list read from input, with no filtering here.
        subscriber.onNext(messages);
        subscriber.onCompleted();
    }
}
