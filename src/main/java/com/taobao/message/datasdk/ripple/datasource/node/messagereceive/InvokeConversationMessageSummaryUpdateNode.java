package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.ripple.datasource.impl.RippleChainExecutor;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationMessageSummaryUpdateData;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.message.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Runs the conversation summary update chain for the messages passing by, on this thread when
 * currentThread is set (so the conversation is current before the next node) or on the chain
 * pool otherwise, and passes the messages on.
 */
public class InvokeConversationMessageSummaryUpdateNode implements INode<List<Message>, List<Message>> {

    private final ChainExecutor chainExecutor;
    private final boolean needUpdateUnreadNum;
    private final boolean needUpdateAtMsg;
    private final boolean needUpdateSummary;
    private final boolean currentThread;

    public InvokeConversationMessageSummaryUpdateNode(ChainExecutor chainExecutor, boolean needUpdateUnreadNum, boolean needUpdateAtMsg,
                                                      boolean needUpdateSummary, boolean currentThread) {
        this.chainExecutor = chainExecutor;
        this.needUpdateUnreadNum = needUpdateUnreadNum;
        this.needUpdateAtMsg = needUpdateAtMsg;
        this.needUpdateSummary = needUpdateSummary;
        this.currentThread = currentThread;
    }

    @Override
    public void handle(List<Message> messages, Map<String, Object> callContext, Subscriber<? super List<Message>> subscriber) {
        ConversationMessageSummaryUpdateData data = new ConversationMessageSummaryUpdateData(messages, needUpdateUnreadNum, needUpdateAtMsg, needUpdateSummary);
        if (currentThread) {
            chainExecutor.execute(RippleChainExecutor.CONVERSATION_MESSAGE_SUMMARY_UPDATE, data, callContext, null, new CurrentThreadScheduler());
        } else {
            chainExecutor.execute(RippleChainExecutor.CONVERSATION_MESSAGE_SUMMARY_UPDATE, data, callContext, null);
        }
        subscriber.onNext(messages);
        subscriber.onCompleted();
    }
}
