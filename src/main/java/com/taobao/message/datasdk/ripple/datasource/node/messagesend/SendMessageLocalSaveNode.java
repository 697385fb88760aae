/*
 * Saves newly sent messages to the local store. It first runs chain 19 with the messages wrapped
 * in a MessageSetSortedTimeData and keeps the list that chain returns. It then writes that list
 * with addBatch, reports the stored messages as arrived through chain 1000, and emits them. An
 * error from chain 19, or a null addBatch result, ends the node with an error.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesend;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.fulllink.FullLinkConstant;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.MessageSetSortedTimeData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class SendMessageLocalSaveNode implements INode<List<Message>, List<Message>> {

    private MessageStoreHelper messageStoreHelper;
    private IdentifierSupport identifierSupport;
    private ChainExecutor chainExecutor;
    public SendMessageLocalSaveNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor){
        this.identifierSupport = identifierSupport;
        this.chainExecutor = chainExecutor;

        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(),identifierSupport.getType());
    }

    /**
     * Replaces the store built in the constructor. It takes effect at the next completion
     * callback, since onComplete reads this field.
     */
    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper){
        this.messageStoreHelper = messageStoreHelper;
    }

    @Override
    public void handle(List<Message> in, final Map<String, Object> context, final Subscriber<? super List<Message>> subscriber) {
        MessageSetSortedTimeData messageSetSortedTimeData = new MessageSetSortedTimeData(1,FetchType.FetchTypeNew,in);
        chainExecutor.execute(19, messageSetSortedTimeData, context, new DataCallback<List<Message>>() {
            // Each onData call replaces the previous list, so only the last batch from chain 19 is
            // saved.
            private List<Message> callbackData;
            @Override
            public void onData(List<Message> data) {
                callbackData = data;
            }

            @Override
            public void onComplete() {
                List<Message> result = messageStoreHelper.addBatch(callbackData);
                // A null result is treated as a failed write: nothing is reported and the
                // subscriber gets error 2000.
                if(result == null){
                    subscriber.onError(new RippleRuntimeException("2000","messageStore.addBatch error"));
                    return;
                }
                ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE,"1",result);
                // The report is built from addBatch's result, not the input, and runs with a
                // CurrentThreadScheduler before the subscriber sees the result.
                chainExecutor.execute(1000, reportMessageData, context, null,new CurrentThreadScheduler());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // The chain's error code is passed through FullLinkConstant.wrapCode, and the post
                // data is kept on the exception.
                subscriber.onError(new RippleRuntimeException(FullLinkConstant.wrapCode(errorCode),errorMsg,postData));
            }
        });
    }
}
