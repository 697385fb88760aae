/*
 * Ends a receive chain by turning the message list into a single true result and completing;
 * neither the input nor the context is examined.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

/**
 *  消息接收节点
 *  输入 List<Message>
 *  输出 boolean
 */
public class MessageReceiveResultNode implements INode<List<Message>, Boolean> {
    @Override
    public void handle(List<Message> input, Map<String, Object> context, Subscriber<? super Boolean> subscriber) {
        // Emits true for any input, including an empty or null list, since the input is never
        // read.
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
