/*
 * Gives an outside send open point a last pass over messages just before the remote send, sorting
 * its per-message results into progress updates, failures and successes. Progress results are
 * posted as upload-progress events right away. Failed and successful messages are collected across
 * onData calls and handled once in process(), either on onComplete or after onError when
 * Env.isDebug() is false. Failed messages get status 13, are run through chains 13, 1000 and 119,
 * and are still emitted; successful ones are emitted as well. With no provider, or when
 * processBeforeSendRemote returns false, the input passes through unchanged.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesend;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationMessageSummaryUpdateData;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProcessBeforeSendRemoteOpenPointNode implements INode<List<Message>,List<Message>> {

    private IdentifierSupport identifierSupport;
    private EventChannelSupport eventChannelSupport;
    private ChainExecutor chainExecutor;
    public ProcessBeforeSendRemoteOpenPointNode(IdentifierSupport identifierSupport, EventChannelSupport eventChannelSupport, ChainExecutor chainExecutor){
        this.identifierSupport = identifierSupport;
        this.eventChannelSupport = eventChannelSupport;
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(final List<Message> in, final Map<String, Object> context, final Subscriber<? super List<Message>> subscriber) {
        MessageSendOpenPointProvider messageSendOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(),identifierSupport.getType()).getMessageSendOpenPointProvider();
        boolean hasProvider = messageSendOpenPointProvider != null;

        // The || short-circuits, so processBeforeSendRemote only runs when a provider exists. A
        // true return means this node's output comes solely from process() inside the callback.
        if(!hasProvider || !messageSendOpenPointProvider.processBeforeSendRemote(in, new DataCallback<List<MessageSendOpenPointProvider.MessageSendData>>() {
            // Both lists live on the callback object, so results from several onData calls
            // accumulate until process() runs.
            private List<Message> cachedSuccessMessage = new ArrayList<>();
            private List<Message> cachedFailedMessage = new ArrayList<>();
            @Override
            public void onData(List<MessageSendOpenPointProvider.MessageSendData> data) {
                if(!CollectionUtil.isEmpty(data)){
                    for (MessageSendOpenPointProvider.MessageSendData messageSendData:data){
                        // 1: still sending (progress update), 3: failed
                        if(messageSendData.sendStatus == 1){
                            Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE,null,messageSendData.progress);
                            event.arg1 = messageSendData.message;
                            event.arg2 = messageSendData.sendStatus;
                            event.arg3 = messageSendData.progress;
                            eventChannelSupport.postEvent(event);
                        }else if(messageSendData.sendStatus == 3){
                            MessageLog.e("RippleSDK.MessageLink.","ProcessBeforeSendRemoteOpenPointNode:"+data);
                            cachedFailedMessage.add(messageSendData.message);
                        }else{
                            // Any status other than 1 or 3 counts as a success.
                            cachedSuccessMessage.add(messageSendData.message);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                process();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // When Env.isDebug() is true, the exception propagates out of onError, so
                // process() is skipped and the subscriber gets no output. Otherwise the error is
                // only logged, and whatever was collected is still processed.
                if(Env.isDebug()){
                    throw new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + postData);
                }else{
                    MessageLog.e("RippleSDK.MessageLink.","ProcessBeforeSendRemoteOpenPointNode:"+errorCode + "_" + errorMsg + "_" + postData);
                }
                process();
            }

            private void process(){
                // Failed messages get msgData and status 13 before the chains run, so the saved
                // and reported copies carry both. The report and summary-update chains get a
                // CurrentThreadScheduler; the save chain gets none.
                if(!CollectionUtil.isEmpty(cachedFailedMessage)) {
                    setMessageMsgData(cachedFailedMessage);
                    for (Message message:cachedFailedMessage){
                        message.setSendStatus(13);
                    }
                    chainExecutor.execute(13, new LocalMessageSaveData(cachedFailedMessage), context, null);
                    ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, cachedFailedMessage);
                    chainExecutor.execute(1000, reportMessageData, context, null,new CurrentThreadScheduler());
                    ConversationMessageSummaryUpdateData conversationMessageSummaryUpdateData = new ConversationMessageSummaryUpdateData(cachedFailedMessage,false,false,true);
                    chainExecutor.execute(119,conversationMessageSummaryUpdateData,context,null,new CurrentThreadScheduler());
                }
                // Example: results with status 1 for A, 3 for B and 2 for C post a progress event
                // for A and process B as failed. The node then emits [C], followed by [B], and
                // completes. With no successes, the failed list is emitted alone, and it may be
                // empty.
                if(!CollectionUtil.isEmpty(cachedSuccessMessage)) {
                    setMessageMsgData(cachedSuccessMessage);
                    subscriber.onNext(cachedSuccessMessage);
                    if(cachedFailedMessage.size() > 0){
                        subscriber.onNext(cachedFailedMessage);
                    }
                    subscriber.onCompleted();
                }else{
                    subscriber.onNext(cachedFailedMessage);
                    subscriber.onCompleted();
                }
            }
        })){
            subscriber.onNext(in);
            subscriber.onCompleted();
        }
    }

    /**
     * 填充msgData
     * @param data
     */
    private void setMessageMsgData(List<Message> data){
        if(data == null){
            return;
        }
        MessageBodyConvertOpenPointProvider messageBodyConvertOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(),identifierSupport.getType()).getMessageBodyConvertOpenPointProvider();
        if(messageBodyConvertOpenPointProvider == null){
            return;
        }
        for (Message messagePO:data){
            String msgDataString = messageBodyConvertOpenPointProvider.convertToMsgData(messagePO.getMsgType(), messagePO.getMsgContent());
            messagePO.setMsgData(msgDataString);
        }
    }
}
