/*
 * Wraps the Message list from the upstream node in a LocalMessageSaveData and passes it on as one
 * item followed by completion, which is the input shape the save node downstream expects.
 */
package com.taobao.message.datasdk.ripple.datasource.node;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

/**
 * messagesavedb节点的转换节点，把上游节点的list<Message>包装成LocalMessageSaveData传递到下一节点
 */

public class MessageSaveDBConvertNode implements INode<List<Message>, LocalMessageSaveData> {

    @Override
    public void handle(List<Message> param, Map<String,Object> bizCtx, Subscriber<? super LocalMessageSaveData> subscriber) {
        // The list goes into the wrapper as it is; this node does not check whether it is empty.
        LocalMessageSaveData data = new LocalMessageSaveData(param);
        subscriber.onNext(data);
        subscriber.onCompleted();
    }

}
