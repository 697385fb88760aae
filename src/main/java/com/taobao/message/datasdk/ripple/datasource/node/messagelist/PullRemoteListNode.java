/*
 * Loads a conversation's messages from the remote adapter, saves them locally and emits them as
 * Result values. handle first emits any messages already in the input with code 0. It then asks
 * the IRippleMessageAdapter for a page by conversation code, cursor, count and fetch type. The
 * remote callback collects every delivered list. On completion, the collected messages pass
 * through chain 19 as a MessageSetSortedTimeData and then through chain 13 as a
 * LocalMessageSaveData, and the saved messages are emitted with code 1. If either chain step
 * fails, the unsaved remote messages are emitted instead.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveResult;
import com.taobao.message.datasdk.ripple.datasource.model.MessageSetSortedTimeData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PullRemoteListNode implements INode<ListMessageData<List<Message>>,Result<ListMessageResult>> {
    private IdentifierSupport identifierSupport;
    private ChainExecutor chainExecutor;
    public PullRemoteListNode(IdentifierSupport identifierSupport,ChainExecutor chainExecutor){
        this.identifierSupport = identifierSupport;
        this.chainExecutor = chainExecutor;
    }
    @Override
    public void handle(final ListMessageData<List<Message>> inParam, final Map<String, Object> extInfo, final Subscriber<? super Result<ListMessageResult>> subscriber) {
        // Local messages are emitted before the remote request starts, so a subscriber may receive
        // two results: code 0 here and code 1 later. Null or empty content skips this.
        if(inParam.getContent() != null && !inParam.getContent().isEmpty()) {
            subscriber.onNext(Result.obtain(new ListMessageResult(inParam.getContent()),0));
        }
        IRippleMessageAdapter adapter = GlobalContainer.getInstance().get(IRippleMessageAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType());
        DataCallback<ListMessageResult> remoteCallback = new DataCallback<ListMessageResult>() {
            // The last ListMessageResult seen, kept only for its hasMore flag.
            private ListMessageResult listMessageResult;
            // Messages from every onData call accumulate here; a null result or a null message
            // list adds nothing.
            private List<Message> callbackData = new ArrayList<>();
            @Override
            public void onData(ListMessageResult listMessageResult) {
                if(listMessageResult != null && listMessageResult.messages != null){
                    callbackData.addAll(listMessageResult.messages);
                }
                this.listMessageResult = listMessageResult;
            }

            @Override
            public void onComplete() {
                // Fails only when neither the remote side nor the input produced messages. When
                // local messages were already emitted, an empty remote answer just completes.
                if(CollectionUtil.isEmpty(callbackData) && CollectionUtil.isEmpty(inParam.getContent())){
                    subscriber.onError(new RippleRuntimeException("data is null"));
                    return;
                }
                if(!CollectionUtil.isEmpty(callbackData)) {
                    MessageSetSortedTimeData sortedTimeData = new MessageSetSortedTimeData(1, FetchType.FetchTypeNew, callbackData);
                    // This callback's onComplete does nothing. The stream ends from the inner save
                    // callback or from one of the error paths.
                    chainExecutor.execute(19, sortedTimeData, extInfo, new DataCallback<List<Message>>() {
                        @Override
                        public void onData(List<Message> messageList) {
                            chainExecutor.execute(13, new LocalMessageSaveData(messageList), extInfo, new DataCallback<LocalMessageSaveResult>() {
                                @Override
                                public void onData(LocalMessageSaveResult localMessageResult) {
                                    if(localMessageResult != null && localMessageResult.messages != null) {
                                        // hasMore is taken from the last remote result. It is true
                                        // when that result is null or when onData never ran.
                                        Result<ListMessageResult> result = Result.obtain(new ListMessageResult(localMessageResult.messages,listMessageResult == null || listMessageResult.hasMore),1);
                                        subscriber.onNext(result);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    // A save failure falls back to the unsaved remote messages,
                                    // without the remote hasMore, and then completes.
                                    subscriber.onNext(Result.obtain(new ListMessageResult(callbackData),1));
                                    subscriber.onCompleted();
                                }
                            });
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String s, String s1, Object o) {
                            // A failure in the sorted-time step falls back the same way, emitting
                            // the raw remote messages and completing.
                            subscriber.onNext(Result.obtain(new ListMessageResult(callbackData),1));
                            subscriber.onCompleted();
                        }
                    });
                }else{
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {
                // A remote error is handled like completion. Messages collected so far are still
                // processed, and the "data is null" error is raised only when there is no local
                // content either.
                onComplete();
            }
        };
        // Stays false when the conversation code is null or when the adapter declines, and each
        // case reports an error to the subscriber.
        boolean isSuccessHandled = false;
        if(inParam.getConversationCode() != null){
            // The adapter's return value says whether it accepted the request. The request's own
            // extInfo and the chain's extInfo are passed as separate arguments.
            isSuccessHandled = adapter.listMessageByConversationCodeRemote(inParam.getConversationCode(),inParam.getCursor(),inParam.getCount(),inParam.getFetchType(),inParam.getExtInfo(),extInfo,remoteCallback);
        }else{
            subscriber.onError(new RippleRuntimeException("convCode is null!!!!!!!"));
        }
        if(!isSuccessHandled){
            subscriber.onError(new RippleRuntimeException("adapter not impl"));
        }

    }
}
