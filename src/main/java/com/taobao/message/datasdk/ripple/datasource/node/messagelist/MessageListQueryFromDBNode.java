/*
 * Local database query step for a conversation's message list, built on
 * AbstractMessageListQueryFromDBNode, which runs the query and calls the two hooks here.
 * setQueryParam narrows the query Message to the request's conversation code. createOutParam packs
 * the messages found into a copy of the request.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class MessageListQueryFromDBNode extends AbstractMessageListQueryFromDBNode<ListMessageData<Void>,ListMessageData<List<Message>>> {

    public MessageListQueryFromDBNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected void setQueryParam(ListMessageData<Void> inData, Message param) {
        // With a null conversation code, convCode on the query param is left as it was.
        if (inData.getConversationCode() != null) {
            param.setConvCode(inData.getConversationCode());
        }
    }

    @Override
    protected ListMessageData<List<Message>> createOutParam(ListMessageData<Void> inData, List<Message> messageList) {
        // Copying inData keeps the request's fields alongside the messages found.
        ListMessageData<List<Message>> outData = new ListMessageData<>(inData);
        outData.setContent(messageList);
        return outData;
    }

    @Override
    public void handle(ListMessageData<Void> inParam, Map<String, Object> extInfo, Subscriber<? super ListMessageData<List<Message>>> subscriber) {
        super.handle(inParam, extInfo, subscriber);
    }
}
