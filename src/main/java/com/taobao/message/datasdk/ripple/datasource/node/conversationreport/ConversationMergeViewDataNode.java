/*
 * Merges view data into a plain conversation list and emits the merged list, which is an empty
 * list when the input is null, then completes.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.List;
import java.util.Map;

public class ConversationMergeViewDataNode extends AbstractConversationMergeViewDataNode<List<Conversation>, List<Conversation>> {
    @Override
    public void handle(List<Conversation> conversations, Map<String, Object> extMap, Subscriber<? super List<Conversation>> subscriber) {
        subscriber.onNext(mergeViewData(conversations));
        subscriber.onCompleted();
    }
}
