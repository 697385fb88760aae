/*
 * Merges view data into the list carried by a Result, then emits a new Result built from the
 * merged list and the original data info. Null data becomes an empty list.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.conversation.model.Conversation;

import java.util.List;
import java.util.Map;

public class ResultConversationMergeViewDataNode extends AbstractConversationMergeViewDataNode<Result<List<Conversation>>, Result<List<Conversation>>> {
    @Override
    public void handle(Result<List<Conversation>> resultConversation, Map<String, Object> extMap, Subscriber<? super Result<List<Conversation>>> subscriber) {
        subscriber.onNext(Result.obtain(mergeViewData(resultConversation.getData()), resultConversation.getDataInfo()));
        subscriber.onCompleted();
    }
}
