/*
 * Adapts a raw message list into the list-result shape that the next chain step expects. A
 * non-null input with non-null data is rewrapped as a ListMessageResult inside a new Result;
 * otherwise null is emitted. In both cases the node completes right after that single onNext.
 */
package com.taobao.message.datasdk.ripple.datasource.node.convert;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

public class DefaultMessageListConvertNode implements INode<Result<List<Message>>, Result<ListMessageResult>> {

    @Override
    public void handle(Result<List<Message>> input, Map<String, Object> bag, Subscriber<? super Result<ListMessageResult>> subscriber) {
        if (input != null && input.getData() != null) {
            subscriber.onNext(Result.obtain(new ListMessageResult(input.getData()))) ;
        }else {
            subscriber.onNext(null) ;
        }

        subscriber.onCompleted();
    }
}
