/*
 * Base for message update nodes. Subclasses supply the event type and call updateLocalMsgs, which
 * writes field changes for each message through a MessageStoreHelper and can report the updated
 * messages through the message report chain. The store helper is built from the identifier and
 * type in the constructor, and the setter can replace it before handle runs.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messageupdate;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractMessageUpdateNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {
    protected MessageStoreHelper messageStoreHelper;
    protected IdentifierSupport identifierSupport;
    protected ChainExecutor chainExecutor;

    protected AbstractMessageUpdateNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.identifierSupport = identifierSupport;
        this.chainExecutor = chainExecutor;
    }

    /**
     * @param messageStoreHelper the messageStoreHelper to set
     */
    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper) {
        this.messageStoreHelper = messageStoreHelper;
    }

    /**
     * Each map entry pairs a message with the fields to change on it. The entries become one
     * UpdateMessageParam list, in the map's iteration order, and go to the store in a single
     * update call.
     */
    protected List<Message> updateLocalMsgs(Map<Message, Map<String, Object>> messageFieldMap,
                                            Map<String, Object> cxt, boolean needReport) {
        // When the map is null or empty, the method returns null rather than an empty list, and
        // nothing is reported.
        if (CollectionUtil.isEmpty(messageFieldMap)) {
            return null;
        }
        List<MessageStoreHelper.UpdateMessageParam> updateMessageParams = new ArrayList<>();
        for (Map.Entry<Message, Map<String, Object>> entry : messageFieldMap.entrySet()) {
            updateMessageParams.add(new MessageStoreHelper.UpdateMessageParam(entry.getKey(), entry.getValue()));
        }
        List<Message> result = messageStoreHelper.update(updateMessageParams);
        // The report carries the messages returned by the store, not the input keys, tagged with
        // the subclass's event type, and runs on the current thread.
        if (needReport) {
            ReportMessageData messageData = new ReportMessageData(getEventType(), result);
            // 1000: message report chain
            chainExecutor.execute(1000, messageData, cxt, null,
                new CurrentThreadScheduler());
        }
        return result;
    }

    /**
     * Event type used by updateLocalMsgs when needReport is true.
     */
    protected abstract String getEventType();
}
