/*
 * Ends the conversation-receive chain by turning any conversation list, empty or null included,
 * into the single value true and completing. It ignores the list and the parameters and never
 * reports an error.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreceive;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.List;
import java.util.Map;

public class ConversationReceiveResultNode implements INode<List<Conversation>, Boolean> {


    @Override
    public void handle(List<Conversation> conversations, Map<String, Object> params, Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
