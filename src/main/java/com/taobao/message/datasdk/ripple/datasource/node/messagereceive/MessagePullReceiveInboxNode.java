package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.ripple.datasource.segment.helper.MessageInboxHelper;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records pulled messages in the conversation segments (type 1) and, for tagged ones, the tag
 * segments (type 2), as MessagePushReceiveInboxNode does for pushed ones, then passes them on.
 */
public class MessagePullReceiveInboxNode implements INode<List<Message>, List<Message>> {

    private final MessageInboxHelper messageInboxHelper;

    public MessagePullReceiveInboxNode(IdentifierSupport identifierSupport) {
        messageInboxHelper = new MessageInboxHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    @Override
    public void handle(List<Message> input, Map<String, Object> context, Subscriber<? super List<Message>> subscriber) {
        messageInboxHelper.saveMessageSegment(1, input, MessageInboxHelper.MODE_ADD);
        List<Message> tagged = new ArrayList<>();
        for (Message message : input) {
            if (!TextUtils.isEmpty(message.getTag())) {
                tagged.add(message);
            }
        }
        messageInboxHelper.saveMessageSegment(2, tagged, MessageInboxHelper.MODE_ADD);
        subscriber.onNext(input);
        subscriber.onCompleted();
    }
}
