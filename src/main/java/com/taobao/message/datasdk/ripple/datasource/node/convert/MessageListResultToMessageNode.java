/*
 * Does the opposite of the list-result wrapping: it takes the messages field out of a
 * ListMessageResult and emits it in a new Result. If the input, its data or its messages field is
 * null, it emits null instead. Each call produces one onNext followed by onCompleted, so
 * downstream nodes must accept a null item.
 */
package com.taobao.message.datasdk.ripple.datasource.node.convert;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

public class MessageListResultToMessageNode implements INode<Result<ListMessageResult>, Result<List<Message>>> {


    @Override
    public void handle(Result<ListMessageResult> input, Map<String, Object> bag, Subscriber<? super Result<List<Message>>> subscriber) {
        if (input != null && input.getData() != null && input.getData().messages != null){
            subscriber.onNext(Result.obtain(input.getData().messages));
        }else {
            subscriber.onNext(null);
        }

        subscriber.onCompleted();

    }
}
