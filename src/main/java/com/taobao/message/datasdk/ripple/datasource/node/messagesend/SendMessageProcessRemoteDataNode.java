/*
 * Marks the messages returned by the remote send as sent, saves them through the local message
 * save chain, reports them as a message update through the report chain, and then passes the same
 * list on. Both chains are started before onNext, so the next node receives the list only after
 * they have been called.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesend;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;

import java.util.List;
import java.util.Map;

public class SendMessageProcessRemoteDataNode implements INode<List<Message>, List<Message>> {
    private ChainExecutor chainExecutor;

    public SendMessageProcessRemoteDataNode(ChainExecutor chainExecutor) {

        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(List<Message> messages, Map<String, Object> cxt, Subscriber<? super List<Message>> subscriber){
        // The status is set before either chain is given the messages, so both chains get them
        // already marked as sent.
        for (Message message : messages) {
            // 12: sent
            message.setSendStatus(12);
        }
        MessageLog.e("RippleSDK.MessageLink.", "SendMessageProcessRemoteDataNode:" + MessageHelper.messageListToString(messages));
        // 13: local message save chain; like the report chain it runs on a CurrentThreadScheduler,
        // so the device holds the server ids before the send answers
        chainExecutor.execute(13, new LocalMessageSaveData(messages), cxt,
            null, new CurrentThreadScheduler());
        // Reports the same messages under the message update event type through chain 1000.
        ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,
            messages);
        // 1000: message report chain
        chainExecutor
            .execute(1000, reportMessageData, cxt, null, new CurrentThreadScheduler());
        subscriber.onNext(messages);
        subscriber.onCompleted();
    }
}
