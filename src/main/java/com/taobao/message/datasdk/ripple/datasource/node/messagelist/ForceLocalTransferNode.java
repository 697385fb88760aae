/*
 * Takes the local list carried in a ListMessageData and emits it as a Result built with a second
 * argument of 0, then completes. The cursor, count and other query fields are dropped.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

public class ForceLocalTransferNode implements INode<ListMessageData<List<Message>>, Result<List<Message>>> {
    @Override
    public void handle(ListMessageData<List<Message>> input, Map<String, Object> bag, Subscriber<? super Result<List<Message>>> subscriber) {
        subscriber.onNext(Result.obtain(input.getContent(), 0));
        subscriber.onCompleted();
    }
}
