/*
 * For each given conversation, calls segmentToZero on the MessageInboxHelper for this identifier
 * and type, with the value 1 and the conversation code, and then emits the same list.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.segment.helper.MessageInboxHelper;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class MessageDeleteByConversationMixInboxNode implements INode<List<Conversation>,List<Conversation>> {
    private MessageInboxHelper messageInboxHelper;
    public MessageDeleteByConversationMixInboxNode(IdentifierSupport identifierSupport){
        messageInboxHelper=new MessageInboxHelper(identifierSupport.getIdentifier(),identifierSupport.getType());
    }

    @Override
    public void handle(List<Conversation> conversation, Map<String, Object> cxt,
                       Subscriber<? super List<Conversation>> subscriber) {
        // Makes one call per conversation, in list order; for example, three conversations give
        // three segmentToZero calls.
        for(Conversation item:conversation) {
            messageInboxHelper.segmentToZero(1, item.getConvCode().getCode());
        }
        subscriber.onNext(conversation);
        subscriber.onCompleted();
    }
}
