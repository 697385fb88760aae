/*
 * Fetches conversations for a list of identifiers from the remote conversation adapter, then runs
 * the result through chain node 120 to save it before emitting. Duplicate identifiers are dropped
 * before the request. The adapter callback keeps only its first onData and acts only on its first
 * onComplete. An empty or missing result becomes an error. Otherwise the list that the save chain
 * hands back, not the raw remote list, goes to the subscriber, and the save chain's completion and
 * errors are passed through as well.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationget;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.GetConversationRemoteData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Get conversation By Target
 */
public class ConversationGetByTargetFromRemoteNode implements INode<GetConversationRemoteData, List<Conversation>> {

    private IdentifierSupport identifierSupport;
    private ChainExecutor chainExecutor;

    public ConversationGetByTargetFromRemoteNode(IdentifierSupport identifierSupport, ICurrentConversation currentConversation, ChainExecutor chainExecutor) {
        this.identifierSupport = identifierSupport;
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(final GetConversationRemoteData data, final Map<String, Object> callContext, final Subscriber<? super List<Conversation>> subscriber) {
        MessageLog.e("RippleSDK.", "begin convGetFromRemote -> " + data.getConversationIdentifiers());
        List<ConversationIdentifier> identifierList = new ArrayList<>();
        // Duplicates are removed through the HashSet, so ConversationIdentifier equality decides
        // what counts as the same identifier. Order is not kept; for example, [A, B, A] becomes
        // two entries in set iteration order.
        Set<ConversationIdentifier> identifierSet = new HashSet<>(data.getConversationIdentifiers());
        identifierList.addAll(identifierSet);
        boolean executed = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType())
                .listConversationByTargetsRemote(identifierList, data.getExtInfo(), new DataCallback<List<Conversation>>() {
                    // The callback keeps its own state. Later onData calls are ignored, so only
                    // the first list is saved, and a repeated onComplete cannot save or complete
                    // twice.
                    private List<Conversation> callbackData;
                    boolean isFirstOnData = true;
                    boolean isFirstOnComplete = true;
                    @Override
                    public void onData(List<Conversation> data) {
                        if (!isFirstOnData){
                            return;
                        }
                        isFirstOnData = false;
                        callbackData = data;
                    }

                    @Override
                    public void onComplete() {
                        if (!isFirstOnComplete){
                            return;
                        }
                        isFirstOnComplete = false;
                        // This also covers onComplete arriving with no onData before it, which
                        // leaves callbackData null.
                        if (CollectionUtil.isEmpty(callbackData)){
                            subscriber.onError(new RippleRuntimeException("getConvFromRemote callbackData is null"));
                        } else {
                            // The remote list is handed to the save chain. Whatever that chain
                            // emits is what the subscriber receives.
                            ConversationSaveData conversationSaveData = new ConversationSaveData(callbackData, false, true);
                            chainExecutor.execute(120,
                                    conversationSaveData, callContext, new DataCallback<List<Conversation>>() {
                                        @Override
                                        public void onData(List<Conversation> conversationList) {
                                            subscriber.onNext(conversationList);
                                        }

                                        @Override
                                        public void onComplete() {
                                            subscriber.onCompleted();
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object object) {
                                            // The save chain's error keeps code, message and
                                            // object as separate constructor arguments, while the
                                            // adapter error below is flattened into one string.
                                            subscriber.onError(new RippleRuntimeException(errorCode, errorMsg, object));
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object object) {
                        // Formats as code_message_object; for example, "404", "none" and null give
                        // "404_none_null".
                        subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + object));
                    }
                });
        // The adapter declined the request, so no callback will arrive and the subscriber is
        // failed here instead.
        if (!executed) {
            subscriber.onError(new RippleRuntimeException("not impl"));
        }
    }

    public void setConversationStoreHelper(ConversationStoreHelper conversationStoreHelper) {

    }

}
