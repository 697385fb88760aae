/*
 * Converts a received message list into a RevokeMessageData holding that list, logging the batch
 * first. It passes that object on as the node's single output and then completes.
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
 * 输入 List<Message>
 * 输出 RevokeMessageData
 *
 */
public class MessageToRevokeMessageDataNode implements INode<List<Message>, RevokeMessageData> {

    private IdentifierSupport identifierSupport;

    public MessageToRevokeMessageDataNode(IdentifierSupport identifierSupport){
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(List<Message> input, Map<String, Object> context, Subscriber<? super RevokeMessageData> subscriber) {
        // Renders the whole batch to a string through MessageHelper and logs it under the
        // "RippleSDK.MessageLink." tag, so every list passing through appears in full in the log.
        MessageLog.e("RippleSDK.MessageLink.","MessageToRevokeMessageDataNode:",MessageHelper.messageListToString(input));
        RevokeMessageData revokeMessageData = new RevokeMessageData();
        // Only the messages are set; any other fields of the new RevokeMessageData keep their
        // defaults.
        revokeMessageData.setMessages(input);
        subscriber.onNext(revokeMessageData);
        subscriber.onCompleted();
    }
}
