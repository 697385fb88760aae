/*
 * Saves a remote page of messages locally and then records the covered range in the message inbox.
 * Content that did not come from the remote side passes through unchanged. For remote messages,
 * handle runs two chain steps in turn on the current thread: first the sorted-time step, then the
 * local save. It then emits a new ListMessageData holding the saved messages that are not locally
 * deleted. Only after the subscriber completes does updateTimeLine use the save result, the cursor
 * or the conversation summary to store a segment through MessageInboxHelper. The constructor
 * arguments fix the inbox mode and sorted-time type for every call.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.datasdk.ripple.datasource.model.ListMessageByTagData;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveResult;
import com.taobao.message.datasdk.ripple.datasource.model.MessageSetSortedTimeData;
import com.taobao.message.datasdk.ripple.datasource.segment.helper.MessageInboxHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description : 远程数据保存
 */
public class RemoteMessageSaveNode implements INode<ListMessageData<LocalAndRemoteMessage<Message>>, ListMessageData<LocalAndRemoteMessage<Message>>> {
    private MessageInboxHelper messageInboxHelper;
    /**
     * In updateTimeLine, mode 2 marks the boundary message with a tag; any other value marks it
     * with the conversation code.
     */
    private int messageInboxMode;
    private ChainExecutor chainExecutor;
    /**
     * Passed into every MessageSetSortedTimeData built in handle.
     */
    private int sortedTimeType;
    public RemoteMessageSaveNode(IdentifierSupport identifierSupport, int messageInboxMode, int sortedTimeType,ChainExecutor chainExecutor) {
        this.chainExecutor = chainExecutor;
        messageInboxHelper = new MessageInboxHelper(identifierSupport.getIdentifier(),identifierSupport.getType());
        this.messageInboxMode = messageInboxMode;
        this.sortedTimeType = sortedTimeType;
    }

    @Override
    public void handle(final ListMessageData<LocalAndRemoteMessage<Message>> listMessageData, final Map<String, Object> callContext, final Subscriber<? super ListMessageData<LocalAndRemoteMessage<Message>>> subscriber) {
        // Local-only results skip both the save and the timeline update.
        if(!listMessageData.getContent().isRemote()){
            subscriber.onNext(listMessageData);
            subscriber.onCompleted();
            return;
        }
        // An empty remote page still updates the timeline, using a successful save result with no
        // messages. The segment is then built from the cursor or summary alone. The subscriber is
        // completed before that update runs.
        if(CollectionUtil.isEmpty(listMessageData.getContent().getRemoteMessages())){
            MessageLog.e("message","------start RemoteMessageSaveNode is next");
            subscriber.onNext(listMessageData);
            subscriber.onCompleted();
            updateTimeLine(listMessageData, new LocalMessageSaveResult(true,null));
            return;
        }
        // The sort request always uses FetchTypeOld, whatever fetch type the query had.
        final MessageSetSortedTimeData messageSetSortedTimeData = new MessageSetSortedTimeData(sortedTimeType, FetchType.FetchTypeOld,listMessageData.getContent().getRemoteMessages());
        // The local save is only started from inside this callback, so a sort failure means
        // nothing is saved.
        chainExecutor.execute(19,messageSetSortedTimeData, callContext, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                chainExecutor.execute(13,new LocalMessageSaveData(messages), callContext, new DataCallback<LocalMessageSaveResult>() {

                    // Holds the latest save result. It stays null if the save step completes or
                    // fails without delivering data.
                    private LocalMessageSaveResult callbackData;

                    @Override
                    public void onData(LocalMessageSaveResult localMessageSaveResult) {
                        MessageLog.e("message","-------------RemoteMessageSaveNode is next");
                        callbackData = localMessageSaveResult;
                    }

                    @Override
                    public void onComplete() {
                        // Completion and error both emit an output. Only completion passes true,
                        // which allows the timeline update.
                        process(true);
                    }

                    @Override
                    public void onError(String error, String message, Object extInfo) {
                        process(false);
                    }

                    // Example: if the save returns 3 messages and one has deleteStatus 1, the
                    // emitted list holds 2. updateTimeLine still gets all 3 through callbackData.
                    private void process(boolean isSuccess){
                        MessageLog.e("message","-------------RemoteMessageSaveNode  onComplete");
                        List<Message> messages = new ArrayList<Message>();
                        if (callbackData != null && callbackData.messages != null) {
                            for (Message msg : callbackData.messages) {
                                if (msg.getDeleteStatus() != 1) {//本地删除不回调出去
                                    messages.add(msg);
                                }
                            }
                        }
                        // Only the remote message list is replaced by saved messages. The hasMore,
                        // filterLocalMessages and remote flags are copied from the incoming
                        // content.
                        LocalAndRemoteMessage localAndRemoteMessage = new LocalAndRemoteMessage();
                        localAndRemoteMessage.setRemoteMessages(messages);
                        localAndRemoteMessage.setHasMore(listMessageData.getContent().isHasMore());
                        localAndRemoteMessage.setFilterLocalMessages(listMessageData.getContent().getFilterLocalMessages());
                        localAndRemoteMessage.setRemote(listMessageData.getContent().isRemote());
                        ListMessageData<LocalAndRemoteMessage<Message>> out = new ListMessageData<>(listMessageData);
                        out.setContent(localAndRemoteMessage);
                        subscriber.onNext(out);
                        subscriber.onCompleted();
                        if(isSuccess) {
                            updateTimeLine(listMessageData, callbackData);
                        }
                    }
                });
            }

            // Left empty because completion is reported from inside the save callback's process
            // method.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // A sort failure reaches the subscriber as an error with only the error message.
                subscriber.onError(new Exception(errorMsg));
            }
        },new CurrentThreadScheduler());

    }

    /**
     * 本地保存成功后，更新时间线
     * @param listMessageData
     */
    private void updateTimeLine(ListMessageData<LocalAndRemoteMessage<Message>> listMessageData, LocalMessageSaveResult callbackData) {
        // When no merge is requested, no segment is stored, even after a successful save.
        if(!listMessageData.isNeedMergeTimeLine()){
            return;
        }
        // Collects the saved messages plus one boundary message, which comes from the cursor or is
        // synthesised from the conversation summary.
        List<Message> messages = new ArrayList<Message>();
        if (callbackData != null && callbackData.messages != null) {
            messages.addAll(callbackData.messages);
        }
        if(listMessageData.getCursor() != null){
            messages.add(listMessageData.getCursor());
        }else if(listMessageData.getConversation() != null
                && listMessageData.getConversation().getConvContent() != null
                && listMessageData.getConversation().getConvContent().getMsgSummary() != null){
            Message message = new Message();
            // A zero summary time is replaced by the current timestamp, and both are scaled by
            // 1000. For example, a messageTime of 1700 gives a sorted time of 1700000.
            long sorted_time = listMessageData.getConversation().getConvContent().getMsgSummary().getMessageTime();
            if(sorted_time == 0){
                sorted_time = TimeStamp.getCurrentTimeStamp();
            }
            message.setSortedTime(sorted_time*1000);
            if(messageInboxMode == 2){
                if(listMessageData instanceof ListMessageByTagData){
                    message.setTag(((ListMessageByTagData) listMessageData).getTag());
                }else {
                    // Debug builds fail fast here. Other builds only log and keep the boundary
                    // message without a tag.
                    if(Env.isDebug()){
                        throw new RuntimeException("listMessageData is not ListMessageByTagData");
                    }
                    MessageLog.e("RippleSDK.","listMessageData is not ListMessageByTagData");
                }
            }else {
                if(listMessageData.getConversation().getConvCode() != null) {
                    message.setConvCode(listMessageData.getConversation().getConvCode());
                }else {
                    // As with the tag case, a missing conversation code only throws in debug
                    // builds. Otherwise the message is added without a conversation code.
                    if(Env.isDebug()){
                        throw new RuntimeException("convCode is empty");
                    }
                    MessageLog.e("RippleSDK.","convCode is empty");
                }
            }
            messages.add(message);
        }else {
            // With neither a cursor nor a summary, no boundary message is added. Outside debug
            // builds the segment is still saved from the saved messages alone.
            if(Env.isDebug()){
                throw new RuntimeException("listMessageData.getConversation error, conv = "+listMessageData.getConversation());
            }
            MessageLog.e("RippleSDK.","listMessageData.getConversation error, conv = "+listMessageData.getConversation());
        }
        // A segment is stored only when the save reported success, always with offset 0. The
        // hasMore flag is taken from the original incoming content, not from the rebuilt output.
        if(callbackData != null && callbackData.isSuccess) {
            messageInboxHelper.saveMessageSegment(messageInboxMode,
                                                  messages,
                                                  0,
                                                  listMessageData.getContent().isHasMore());
        }
    }
}
