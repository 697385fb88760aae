/*
 * Turns a locally loaded message list into a combined local-and-remote result by delegating
 * roaming to a MessageListRoamOpenPointProvider. The provider comes from DataSDKOpenPointConfig
 * for this identifier and type. handle passes the input and a callback to the provider; if the
 * provider reports it did not handle the request, the subscriber gets a RippleRuntimeException.
 * The callback may receive several onData calls. It accumulates them into one ListMessageData,
 * dropping messages whose MsgCode was already seen on the same side, and re-emits that accumulated
 * object after each call.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageListRoamOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageListRoamReplaceNode implements INode<ListMessageData<List<Message>>,ListMessageData<LocalAndRemoteMessage<Message>>> {

    private MessageListRoamOpenPointProvider openPointProvider;

    public MessageListRoamReplaceNode(IdentifierSupport identifierSupport){
        openPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(), identifierSupport.getType()).getMessageListRoamOpenPointProvider();
    }

    /**
     * Replaces the provider fetched in the constructor; every later handle call uses the new one.
     */
    public void setOpenPointProvider(MessageListRoamOpenPointProvider openPointProvider) {
        this.openPointProvider = openPointProvider;
    }

    @Override
    public void handle(final ListMessageData<List<Message>> inParam, final Map<String, Object> extInfo, final Subscriber<? super ListMessageData<LocalAndRemoteMessage<Message>>> subscriber) {
        if(!openPointProvider.handle(inParam, new DataCallback<ListMessageData<LocalAndRemoteMessage<Message>>>() {
            // One accumulator per handle call, shared by all onData calls of this callback, so
            // subscribers receive the same growing object each time.
            ListMessageData<LocalAndRemoteMessage<Message>> callbackData = new ListMessageData<>(inParam);
            // The seen-sets are kept separately for each side. A message can therefore appear in
            // both the local and the remote list, and duplicates are only removed within one side.
            Set<MsgCode> localMaps = new HashSet<>();
            Set<MsgCode> remoteMaps = new HashSet<>();
            @Override
            public void onData(ListMessageData<LocalAndRemoteMessage<Message>> listMessageData) {
                if(listMessageData != null && listMessageData.getContent() != null){
                    // needMergeTimeLine and, further down, hasMore are overwritten on each call,
                    // so the last onData with content decides them.
                    callbackData.setNeedMergeTimeLine(listMessageData.isNeedMergeTimeLine());
                    if(callbackData.getContent() == null){
                        LocalAndRemoteMessage<Message> data = new LocalAndRemoteMessage<>();
                        callbackData.setContent(data);
                    }
                    if(!CollectionUtil.isEmpty(listMessageData.getContent().getLocalMessages())){
                        for (Message message : listMessageData.getContent().getLocalMessages()) {
                            if(!localMaps.contains(message.getMsgCode())) {
                                localMaps.add(message.getMsgCode());
                                callbackData.getContent().addLocalMessage(message);
                            }
                        }
                    }
                    if(!CollectionUtil.isEmpty(listMessageData.getContent().getRemoteMessages())){
                        for(Message message:listMessageData.getContent().getRemoteMessages()){
                            if(!remoteMaps.contains(message.getMsgCode())) {
                                remoteMaps.add(message.getMsgCode());
                                callbackData.getContent().addRemoteMessage(message);
                            }
                        }
                    }
                    callbackData.getContent().setHasMore(listMessageData.getContent().isHasMore());
                }
                // Emitted even when the delivered data or its content is null; in that case the
                // accumulator is passed on unchanged.
                subscriber.onNext(callbackData);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String s, String s1, Object o) {
                // A provider error still ends the stream normally with whatever was accumulated,
                // so the chain continues with partial or empty content instead of failing.
                process();
            }
            private void process(){
                subscriber.onNext(callbackData);
                subscriber.onCompleted();
            }
        })){
            subscriber.onError(new RippleRuntimeException("openProvider not handled"));
        }

    }
}
