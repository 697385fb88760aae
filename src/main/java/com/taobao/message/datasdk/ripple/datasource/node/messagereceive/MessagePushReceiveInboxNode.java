/*
 * Saves each received batch into inbox segments through a MessageInboxHelper, then forwards the
 * same list object to the subscriber. handle first saves the whole list, then saves only the
 * messages that carry a tag. Only after both saves does it emit the input and complete. The helper
 * is built from the IdentifierSupport's identifier and type, and the setter can replace it before
 * handle runs.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.segment.helper.MessageInboxHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 输入 List<Message>
 * 输出 List<Message>  保存消息列表
 *
 */
public class MessagePushReceiveInboxNode implements INode<List<Message>, List<Message>> {

    private MessageInboxHelper messageInboxHelper;

    /**
     * identifierSupport must be non-null, since both of its getters are called on it directly to
     * build the helper.
     */
    public MessagePushReceiveInboxNode(IdentifierSupport identifierSupport){
        messageInboxHelper = new MessageInboxHelper(identifierSupport.getIdentifier(),identifierSupport.getType());
    }

    /**
     * Replaces the helper the constructor built; both save steps in handle use whichever helper is
     * set when handle runs.
     */
    public void setMessageInboxHelper(MessageInboxHelper messageInboxHelper){
        this.messageInboxHelper = messageInboxHelper;
    }
    @Override
    public void handle(List<Message> input, Map<String, Object> context, Subscriber<? super List<Message>> subscriber) {
        // Both saves run before onNext, so downstream nodes get the list only after the helper
        // calls return; an exception thrown here skips onNext and onCompleted.
        handleConversationMessageInBox(input);
        handleTagMessageInBox(input);
        subscriber.onNext(input);
        subscriber.onCompleted();
    }


    private void handleConversationMessageInBox(List<Message> messageList){
        // Every message in the batch goes into this save, tagged or not, with first argument 1 and
        // last argument 2.
        messageInboxHelper.saveMessageSegment(1,messageList,2);
    }

    private void handleTagMessageInBox(List<Message> messageList){
        // Collects into a new list instead of filtering input in place, so the list forwarded to
        // the subscriber keeps all messages.
        List<Message> messageArrayList = new ArrayList<>();
        for (Message message : messageList) {
            // A message whose tag TextUtils.isEmpty reports as empty is left out; for example, of
            // three messages tagged "a", "" and "b", only the first and third are saved here.
            if (!TextUtils.isEmpty(message.getTag())){
                messageArrayList.add(message);
            }
        }
        // Called even when no message has a tag, in which case the helper receives an empty list.
        messageInboxHelper.saveMessageSegment(2,messageArrayList,2);
    }
}
