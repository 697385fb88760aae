/*
 * Selects the messages for one page from the local message inbox segments. handle gives
 * MessageInboxHelper.selectMessageInSegment the conversation code, the cursor's sortedTime, the
 * messages already in the input and the fetch type. The returned MessageQueryResult is wrapped in
 * a copy of the request, emitted once, and the stream completes synchronously.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.ripple.datasource.model.MessageQueryResult;
import com.taobao.message.datasdk.ripple.datasource.segment.helper.MessageInboxHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class PushAndPullMessageInboxNode implements INode<ListMessageData<List<Message>>, ListMessageData<MessageQueryResult>> {
    private MessageInboxHelper messageInboxHelper;

    public PushAndPullMessageInboxNode(IdentifierSupport identifierSupport) {
        messageInboxHelper = new MessageInboxHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    /**
     * Replaces the helper built in the constructor; every later handle call uses the new one.
     */
    public void setMessageInboxHelper(MessageInboxHelper messageInboxHelper) {
        this.messageInboxHelper = messageInboxHelper;
    }

    @Override
    public void handle(ListMessageData<List<Message>> inParam, Map<String, Object> extInfo, Subscriber<? super ListMessageData<MessageQueryResult>> subscriber) {
        MessageLog.e("messageUILoad","start PushAndPullMessageInboxNode");
        // Without a cursor, the sortedTime argument is -1L instead of a message's time.
        MessageQueryResult messageQueryResult = messageInboxHelper.selectMessageInSegment(
                1,
                ConversationCodeHelper.getCode(inParam.getConversationCode()),
                inParam.getCursor() == null ? -1L : inParam.getCursor().getSortedTime(),
                inParam.getContent(),
                inParam.getFetchType());
        // Copying the input keeps its request fields next to the query result for the following
        // nodes.
        ListMessageData<MessageQueryResult> outData = new ListMessageData<>(inParam);
        outData.setContent(messageQueryResult);
        subscriber.onNext(outData);
        subscriber.onCompleted();
    }
}
