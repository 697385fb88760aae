/*
 * Marks each incoming message with whether its conversation code is the current one, as reported
 * by ICurrentConversation. The result is a boolean under the "messageCurrentConversation" key of
 * the message's ext info map, and the same list is then forwarded and completed.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.service.inter.message.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标记消息是否属于当前会话
 * 输入 List<Message>
 * 输出 List<Message>
 *
 */
public class MessageReceiveCurrentConversationNode implements INode<List<Message>, List<Message>> {

    private ICurrentConversation currentConversation;

    public MessageReceiveCurrentConversationNode(ICurrentConversation currentConversation){
        this.currentConversation = currentConversation;
    }
    @Override
    public void handle(List<Message> input, Map<String, Object> context, Subscriber<? super List<Message>> subscriber) {
        for (Message message : input){
            // Creates the ext info map when it is missing so the put below cannot hit a null map;
            // an existing map is kept along with its other entries.
            if (message.getExtInfo() == null){
                message.setExtInfo(new HashMap<String, Object>());
            }
            // The flag is written in both branches, so a value left by an earlier pass is always
            // overwritten; only the message's conversation code decides it.
            if (currentConversation.isCurrentConversation(message.getConvCode())){
                message.getExtInfo().put("messageCurrentConversation",true);
            }else{
                message.getExtInfo().put("messageCurrentConversation",false);
            }
        }
        subscriber.onNext(input);
        subscriber.onCompleted();
    }
}
