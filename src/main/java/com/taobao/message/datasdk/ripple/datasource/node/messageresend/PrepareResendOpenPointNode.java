/*
 * Pipeline node on the resend path that forwards its input without consulting any open-point
 * provider, unlike the send-path preparation node.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageresend;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.SendMessageData;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

/**
 * 重发消息前的预处理节点，目前直接透传消息内容。
 */
public class PrepareResendOpenPointNode implements INode<SendMessageData, SendMessageData> {

    private IdentifierSupport identifierSupport;

    public PrepareResendOpenPointNode(IdentifierSupport identifierSupport){
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(SendMessageData in, final Map<String, Object> context, final Subscriber<? super SendMessageData> subscriber) {
        // The same instance is emitted once and the node completes at once, so any changes made to
        // it upstream carry through.
        subscriber.onNext(in);
        subscriber.onCompleted();
    }

}
