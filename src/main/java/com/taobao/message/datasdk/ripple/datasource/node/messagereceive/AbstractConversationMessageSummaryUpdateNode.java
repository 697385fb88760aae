package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.ripple.datasource.constant.ConversationConstant.LocalData;
import com.taobao.message.datasdk.ripple.datasource.impl.ICurrentConversation;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the nodes that keep a conversation's last-message summary and time in step with its
 * messages. The time of the message the summary shows is kept in the conversation's local data
 * as "lastMessageTime".
 */
public abstract class AbstractConversationMessageSummaryUpdateNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {

    protected static final String LAST_MESSAGE_TIME = "lastMessageTime";

    protected final IdentifierSupport identifierSupport;
    protected final ICurrentConversation currentConversation;
    protected final ChainExecutor chainExecutor;
    protected final ConversationStoreHelper conversationStoreHelper;
    protected final MessageStoreHelper messageStoreHelper;

    public AbstractConversationMessageSummaryUpdateNode(IdentifierSupport identifierSupport, ICurrentConversation currentConversation, ChainExecutor chainExecutor) {
        this.identifierSupport = identifierSupport;
        this.currentConversation = currentConversation;
        this.chainExecutor = chainExecutor;
        this.conversationStoreHelper = new ConversationStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
    }

    /** The stored conversation with this code, or null. */
    protected Conversation getConv(String convCode) {
        return conversationStoreHelper.query(convCode);
    }

    /** The newest message of the conversation that is not deleted, or null. */
    protected Message getLastMessageFromConv(String convCode) {
        Message template = new Message();
        template.setConvCode(ConversationCode.obtain(convCode));
        List<Message> messages = messageStoreHelper.query(template, 0, 1, false, null,
                new PropertyCondition(MessagePODao.Properties.DeleteStatus, OperatorEnum.NOT_EQUAL, 1));
        return CollectionUtil.isEmpty(messages) ? null : messages.get(0);
    }

    private static long lastMessageTime(Conversation conversation) {
        return ValueUtil.getLong(ConversationHelper.getLocalData(conversation), LAST_MESSAGE_TIME, 0L);
    }

    /**
     * Shows the message in the conversation's summary. Without force an older message than the
     * one shown is ignored. A null message clears the summary.
     */
    protected void updateLastMsgSummary(Conversation conversation, Message message, boolean force) {
        if (conversation.getConvContent() == null) {
            conversation.setConvContent(new ConversationContent());
        }
        if (message == null) {
            conversation.getConvContent().setMsgSummary(new MessageSummary());
            keepSummary(conversation, null);
            return;
        }
        if (!force && message.getSendTime() < lastMessageTime(conversation)) {
            return;
        }
        MessageSummary summary = new MessageSummary();
        summary.setContent(message.getSummary());
        summary.setMessageTime(message.getSendTime());
        summary.setCode(message.getMsgCode());
        summary.setMsgType(message.getMsgType());
        summary.setSendStatus(message.getSendStatus());
        summary.setDeleteStatus(message.getDeleteStatus());
        if (message.getUnReadInfo() != null) {
            summary.setReadStatus(message.getUnReadInfo().getReadStatus());
        }
        if (message.getSender() != null) {
            summary.setSenderTarget(Target.obtain(message.getSender()));
        }
        conversation.getConvContent().setMsgSummary(summary);
        keepSummary(conversation, message);
    }

    /**
     * Keeps the summary in the conversation's local data too, under the keys of
     * ConversationConstant.LocalData, which the report's merge (AbstractConversationMergeViewDataNode)
     * builds the shown summary from; a null message clears them.
     */
    private static void keepSummary(Conversation conversation, Message message) {
        Map<String, String> localData = ConversationHelper.getLocalData(conversation);
        if (localData == null) {
            localData = new HashMap<>();
        }
        String[] keys = {LocalData.LAST_MESSAGE_SUMMARY, LocalData.LAST_MESSAGE_MSG_TYPE, LocalData.LAST_MESSAGE_SEND_STATUS,
                LocalData.LAST_MESSAGE_DELETE_STATUS, LocalData.LAST_MESSAGE_READ_STATUS, LocalData.LAST_MESSAGE_ID,
                LocalData.LAST_MESSAGE_CLIENT_ID, LocalData.LAST_MESSAGE_SENDER_TYPE, LocalData.LAST_MESSAGE_SENDER_ID};
        String[] values = message == null ? new String[keys.length] : new String[]{message.getSummary(),
                String.valueOf(message.getMsgType()), String.valueOf(message.getSendStatus()), String.valueOf(message.getDeleteStatus()),
                message.getUnReadInfo() == null ? null : String.valueOf(message.getUnReadInfo().getReadStatus()),
                message.getMsgCode() == null ? null : message.getMsgCode().getMessageId(),
                message.getMsgCode() == null ? null : message.getMsgCode().getClientId(),
                message.getSender() == null ? null : message.getSender().getTargetType(),
                message.getSender() == null ? null : message.getSender().getTargetId()};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] == null) {
                localData.remove(keys[i]);
            } else {
                localData.put(keys[i], values[i]);
            }
        }
        ConversationHelper.setLocalData(conversation, localData);
    }

    /**
     * Moves the conversation's last-message time (local data and modify time, which orders the
     * list) to the message's send time. Without force only a newer time is taken.
     */
    protected void updateLastMsgTime(Conversation conversation, Message message, boolean force) {
        if (message == null) {
            return;
        }
        if (!force && message.getSendTime() < lastMessageTime(conversation)) {
            return;
        }
        Map<String, String> localData = ConversationHelper.getLocalData(conversation);
        if (localData == null) {
            localData = new HashMap<>();
        }
        localData.put(LAST_MESSAGE_TIME, String.valueOf(message.getSendTime()));
        ConversationHelper.setLocalData(conversation, localData);
        conversation.setModifyTime(message.getSendTime());
    }
}
