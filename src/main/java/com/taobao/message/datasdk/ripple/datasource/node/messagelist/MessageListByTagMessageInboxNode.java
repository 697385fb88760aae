/*
 * Turns a tagged list request plus the locally loaded messages into a MessageQueryResult.
 * MessageInboxHelper places those messages within the inbox segment for the tag, cursor time and
 * fetch direction. The output is built from the input and carries the segment result as its
 * content.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ListMessageByTagData;
import com.taobao.message.datasdk.ripple.datasource.model.MessageQueryResult;
import com.taobao.message.datasdk.ripple.datasource.segment.helper.MessageInboxHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class MessageListByTagMessageInboxNode implements INode<ListMessageByTagData<List<Message>>, ListMessageByTagData<MessageQueryResult>> {

    private MessageInboxHelper messageInboxHelper;

    public MessageListByTagMessageInboxNode(IdentifierSupport identifierSupport) {
        messageInboxHelper = new MessageInboxHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    public void setMessageInboxHelper(MessageInboxHelper messageInboxHelper) {
        this.messageInboxHelper = messageInboxHelper;
    }

    @Override
    public void handle(ListMessageByTagData<List<Message>> input, Map<String, Object> bag, Subscriber<? super ListMessageByTagData<MessageQueryResult>> subscriber) {
        // Without a cursor, the sorted time passed is -1. The messages already loaded in the input
        // content are passed in as the list to place.
        MessageQueryResult queryResult = messageInboxHelper.selectMessageInSegment(2, input.getTag(), input.getCursor() == null ? -1 : input.getCursor().getSortedTime(), input.getContent(), input.getFetchType());
        ListMessageByTagData<MessageQueryResult> out = new ListMessageByTagData(input);
        out.setContent(queryResult);
        subscriber.onNext(out);
        subscriber.onCompleted();
    }

}
