/*
 * Hands the received conversations to chain 120, wrapped in a ConversationSaveData together with
 * the cleanLocalData flag chosen at construction. It relays the chain's callbacks to the
 * subscriber: data goes to onNext, completion to onCompleted, and errors come back as a
 * RippleRuntimeException.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationSaveData;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ConversationReceiveSaveDBNode implements INode<List<Conversation>, List<Conversation>> {

    /**
     * Fixed for each node instance and passed into every save request this node makes.
     */
    private boolean cleanLocalData;
    private ChainExecutor chainExecutor;
    public ConversationReceiveSaveDBNode(IdentifierSupport identifierSupport,ICurrentConversation currentConversation,ChainExecutor chainExecutor,boolean cleanLocalData){
        this.cleanLocalData = cleanLocalData;
        this.chainExecutor = chainExecutor;
    }
    @Override
    public void handle(List<Conversation> conversations, Map<String, Object> params, final Subscriber<? super List<Conversation>> subscriber) {
        chainExecutor.execute(120, new ConversationSaveData(conversations,cleanLocalData), params, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                subscriber.onNext(data);
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorExt) {
                // The code, message and extra are joined with underscores. For example, code E1,
                // message fail and a null extra give "E1_fail_null".
                subscriber.onError(new RippleRuntimeException(errorCode+"_"+errorMsg+"_"+errorExt));
            }
        });
    }

}
