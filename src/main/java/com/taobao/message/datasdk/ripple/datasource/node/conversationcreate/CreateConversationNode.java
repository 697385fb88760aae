/*
 * Returns the conversation for a requested identifier, reusing a single local match or else asking
 * the remote conversation adapter to create one. The local store is checked first: exactly one
 * match completes the subscriber at once, several matches fail it, and none leads to the remote
 * create. A remotely created conversation is written to the store, reported through chain node
 * 1001 as a conversation update, and then emitted to the subscriber.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationcreate;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.CreateConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conversation create node
 */
public class CreateConversationNode implements INode<CreateConversationData, Conversation> {


    /**
     * Built in the constructor from the identifier and type, and replaceable through the setter.
     * It serves both the local lookup and the storing of the remote result.
     */
    private ConversationStoreHelper conversationStoreHelper;
    private IdentifierSupport identifierSupport;
    private ChainExecutor chainExecutor;

    public CreateConversationNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor){
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.identifierSupport = identifierSupport;
        this.chainExecutor = chainExecutor;
    }

    public void setConversationStoreHelper(ConversationStoreHelper conversationStoreHelper) {
        this.conversationStoreHelper = conversationStoreHelper;
    }

    @Override
    public void handle(final CreateConversationData data, final Map<String, Object> callContext, final Subscriber<? super Conversation> subscriber) {
        //判断本地是否已存在
        Conversation conversation = new Conversation();
        conversation.setConversationIdentifier(data.getConversationIdentifier());
        // The query template carries only the conversation identifier. A null or empty list means
        // no local copy exists, so control falls through to the remote create.
        List<Conversation> localList = this.conversationStoreHelper.query(conversation,-1,null);
        if (!CollectionUtil.isEmpty(localList) && localList.size() == 1) {
            subscriber.onNext(localList.get(0));
            subscriber.onCompleted();
            return;
        } else if (!CollectionUtil.isEmpty(localList) && localList.size() > 1){
            subscriber.onError(new RippleRuntimeException("multiple conversations : " + localList));
            return;
        }
        // The adapter is looked up per identifier and type. A false return means the adapter did
        // not start the request, which is reported below as a "not impl" error.
        boolean executed = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType())
                .createConversationRemote(data.getConversationIdentifier(), data.getExtInfo(), new DataCallback<Conversation>() {
                    @Override
                    public void onData(Conversation data) {
                        // The value returned by add replaces the remote object, so both the update
                        // report and onNext carry the stored version.
                        data = conversationStoreHelper.add(data);
                        List<Conversation> onDataList = new ArrayList<>();
                        onDataList.add(data);
                        ReportConversationData reportData = new ReportConversationData(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, onDataList);
                        // The stored conversation is wrapped in a one-element list under the
                        // update event type. It runs with no callback on a CurrentThreadScheduler,
                        // so this node never sees the report's outcome.
                        chainExecutor.execute(1001,
                                reportData,
                                callContext, null, new CurrentThreadScheduler());
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onComplete() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object object) {
                        // Code, message and object are joined with underscores; for example, code
                        // "500", message "fail" and a null object give "500_fail_null".
                        subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + object));
                    }
                });
        if (!executed) {
            subscriber.onError(new RippleRuntimeException("not impl"));
        }
    }

}
