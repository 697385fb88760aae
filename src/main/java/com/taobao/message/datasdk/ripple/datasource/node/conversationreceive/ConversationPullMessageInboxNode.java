/*
 * Builds one placeholder message per conversation from its last-message summary, runs the set
 * through chain 19 on the executor, and saves the returned messages as a segment through the inbox
 * helper. The incoming conversation list is then passed on unchanged. The "needMergeTimeLine"
 * parameter defaults to true; when it is false, the list is forwarded at once and nothing is
 * fetched or saved. Downstream nodes only receive the list after chain 19 has returned data, so
 * they run after the save and the delete on the helper.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.MessageSetSortedTimeData;
import com.taobao.message.datasdk.ripple.datasource.segment.helper.MessageInboxHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationPullMessageInboxNode implements INode<List<Conversation>, List<Conversation>> {

    /**
     * Built from the identifier and type in the constructor, and setMessageInboxHelper can replace
     * it. handle uses whichever instance is set at the moment chain 19 returns data.
     */
    private MessageInboxHelper messageInboxHelper;
    private ChainExecutor chainExecutor;

    public ConversationPullMessageInboxNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        messageInboxHelper = new MessageInboxHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.chainExecutor = chainExecutor;
    }

    public void setMessageInboxHelper(MessageInboxHelper messageInboxHelper) {
        this.messageInboxHelper = messageInboxHelper;
    }


    @Override
    public void handle(final List<Conversation> conversations, Map<String, Object> parmas,final Subscriber<? super List<Conversation>> subscriber) {
        //check need merge timeline
        boolean needMergeTimeLine = ValueUtil.getBoolean(parmas, "needMergeTimeLine", true);
        if (!needMergeTimeLine){
            subscriber.onNext(conversations);
            subscriber.onCompleted();
            return;
        }
        List<Message> messages = new ArrayList<Message>();
        for (Conversation conversation:conversations){
            // A conversation without a summary has no send time to build from, so it is skipped.
            // In debug builds the subscriber also gets an error, but the loop keeps going over the
            // remaining conversations.
            if (conversation.getConvContent() == null || conversation.getConvContent().getMsgSummary() == null){
                if(Env.isDebug()){
                    subscriber.onError(new RippleRuntimeException(conversation + " msgSummary is null"));
                }
                continue;
            }
            MessageSummary lastMessage = conversation.getConvContent().getMsgSummary();
            // Only the send time and the conversation code are set, so each message marks one
            // conversation's latest point on the timeline. For example, a summary with time 1700
            // for conversation A gives a message with send time 1700 and code A.
            Message convertMessage = new Message();
            convertMessage.setSendTime(lastMessage.getMessageTime());
            convertMessage.setConvCode(conversation.getConvCode());
            messages.add(convertMessage);
        }
        MessageSetSortedTimeData messageSetSortedTimeData = new MessageSetSortedTimeData(1, FetchType.FetchTypeNew, messages, true);
        chainExecutor.execute(19, messageSetSortedTimeData, parmas, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                // The subscriber is completed only here; if chain 19 fails, onError reports the
                // failure to the subscriber instead.
                messageInboxHelper.saveMessageSegment(1,data,4);
                messageInboxHelper.delete(2);
                // The original conversations go downstream, not the messages returned by the
                // chain.
                subscriber.onNext(conversations);
                subscriber.onCompleted();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                subscriber.onError(new RippleRuntimeException(errorCode + " " + errorMsg));
            }
        });
    }
}
