/*
 * Fetches one conversation's messages from the remote side for the message-list chain by filling
 * two hooks of AbstractRemoteListNode: one sends the remote request and the other builds the
 * output object that later carries local and remote messages.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.datasdk.ripple.datasource.model.MessageQueryResult;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

/**
 * Description :获取push缺失的消息，同步
 */
public class PushAndPullRemoteListNode extends AbstractRemoteListNode<ListMessageData<MessageQueryResult>, ListMessageData<LocalAndRemoteMessage<Message>>>{
    public PushAndPullRemoteListNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    /**
     * Looks up the IRippleMessageAdapter registered in GlobalContainer for this node's identifier
     * and type. It passes on the conversation code, start message, count, fetch type and ext info
     * from the query, and returns the adapter's boolean result unchanged with the caller's
     * callback.
     */
    @Override
    protected boolean remoteRequest(ListMessageData<MessageQueryResult> data,
                                    Message startMessage, Map<String, Object> callcontext,
                                    final DataCallback<ListMessageResult> callback) {
        return GlobalContainer.getInstance().get(IRippleMessageAdapter.class,identifierSupport.getIdentifier(), identifierSupport.getType()).listMessageByConversationCodeRemote(
                data.getConversationCode(),
                startMessage,
                data.getCount(),
                data.getFetchType(),
                data.getExtInfo(),
                callcontext,
                callback);
    }

    /**
     * The output is built from the input through ListMessageData's constructor that takes another
     * instance, but its content type changes from MessageQueryResult to LocalAndRemoteMessage.
     */
    @Override
    protected ListMessageData<LocalAndRemoteMessage<Message>> createOutParam(ListMessageData<MessageQueryResult> inParam) {
        return new ListMessageData<>(inParam);
    }
}
