/*
 * Provides the shared step that rebuilds each conversation's view fields (unread count,
 * last-message summary, at-message marker, modify time, offset time) from its local data and ext
 * info. Subclasses differ only in how they unwrap the input and wrap the output around
 * mergeViewData. The conversations are changed in place, so the list a subclass passes in is the
 * same list that comes back. mergeViewData first makes sure every content and summary object
 * exists, then runs the merge helpers in a fixed order, because the modify time reads the message
 * time that the summary step has just written.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationHelper;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractConversationMergeViewDataNode<IN_PARAM, OUT_PARAM> implements INode<IN_PARAM, OUT_PARAM> {
    /**
     * Returns the same list it was given, with every element changed, so callers that keep the
     * input reference see the changes too. A null or empty input gives a new empty ArrayList, so
     * subclasses never pass null downstream.
     */
    protected List<Conversation> mergeViewData(List<Conversation> conversations) {
        if (CollectionUtil.isEmpty(conversations)) {
            return new ArrayList<>();
        }
        for (Conversation conversation : conversations) {
            // Creating the content and the summary here lets every merge helper below dereference
            // getConvContent().getMsgSummary() without null checks.
            if (conversation.getConvContent() == null) {
                conversation.setConvContent(new ConversationContent());
            }
            if (conversation.getConvContent().getMsgSummary() == null) {
                conversation.getConvContent().setMsgSummary(new MessageSummary());
            }
            // Order matters: mergeModifyTime reads getMessageTime(), which mergeMessageSummary
            // sets from lastMessageTime, so moving the summary step after it would base modify
            // time on stale data.
            mergeUnreadNum(conversation);
            mergeMessageSummary(conversation);
            mergeAtMsg(conversation);
            mergeModifyTime(conversation);
            mergeOffsetTime(conversation);
        }
        return conversations;
    }

    private void mergeOffsetTime(Conversation conversation) {
        conversation.getConvContent().setOffsetTime(ConversationHelper.getConversationOffsetTime(conversation));
    }

    private void mergeUnreadNum(Conversation conversation) {
        conversation.getConvContent().setUnReadNumber(ConversationHelper.getConversationUnreadNum(conversation));
    }

    private void mergeMessageSummary(Conversation conversation) {
        // Each getter reads the local-data map again. Every summary field is overwritten on each
        // pass, so values left over from an earlier merge do not survive.
        String lastMsgSummary = ValueUtil.getString(ConversationHelper.getLocalData(conversation), "lastMessageSummary");
        long lastMessageTime = ValueUtil.getLong(ConversationHelper.getLocalData(conversation), "lastMessageTime");
        String senderType = ValueUtil.getString(ConversationHelper.getLocalData(conversation), "lastMessageSenderType");
        String senderId = ValueUtil.getString(ConversationHelper.getLocalData(conversation), "lastMessageSenderId");
        // Missing keys fall back to fixed values: sendStatus 12, deleteStatus 0, readStatus 1,
        // msgType -1, and null for the message id and client id.
        int sendStatus = ValueUtil.getInteger(ConversationHelper.getLocalData(conversation), "lastMessageSendStatus", 12);
        int deleteStatus = ValueUtil.getInteger(ConversationHelper.getLocalData(conversation), "lastMessageDeleteStatus", 0);
        int readStatus = ValueUtil.getInteger(ConversationHelper.getLocalData(conversation), "lastMessageReadStatus", 1);
        int msgType = ValueUtil.getInteger(ConversationHelper.getLocalData(conversation), "lastMessageMsgType", -1);
        String msgId = ValueUtil.getString(ConversationHelper.getLocalData(conversation), "lastMessageId", null);
        String clientId = ValueUtil.getString(ConversationHelper.getLocalData(conversation), "lastMessageClientId", null);

        MessageSummary messageSummary = conversation.getConvContent().getMsgSummary();
        messageSummary.setContent(lastMsgSummary);
        messageSummary.setMessageTime(lastMessageTime);
        messageSummary.setSenderTarget(Target.obtain(senderType, senderId));
        messageSummary.setSendStatus(sendStatus);
        messageSummary.setDeleteStatus(deleteStatus);
        messageSummary.setReadStatus(readStatus);
        messageSummary.setMsgType(msgType);
        // The message code is replaced only when at least one id is non-empty. With both ids
        // empty, whatever code the summary already held is left alone.
        if (!TextUtils.isEmpty(msgId) || !TextUtils.isEmpty(clientId)) {
            messageSummary.setCode(MsgCode.obtain(msgId, clientId));
        }
    }

    private void mergeAtMsg(Conversation conversation) {
        String atMsgId = ValueUtil.getString(ConversationHelper.getLocalData(conversation), "atMessageId");
        boolean isAtAllMessage = ValueUtil.getBoolean(ConversationHelper.getLocalData(conversation), "isAtAllMessage", false);
        // A non-empty atMessageId sets an at-message code that carries no client id, and keeps the
        // isAtAllMessage flag. Otherwise both are reset, so a stale at-marker from an earlier
        // merge is cleared.
        if (!TextUtils.isEmpty(atMsgId)) {
            conversation.getConvContent().getMsgSummary().setAtMsgCode(MsgCode.obtain(atMsgId, null));
            conversation.getConvContent().getMsgSummary().setIsAtAllMessage(isAtAllMessage);
        } else {
            conversation.getConvContent().getMsgSummary().setAtMsgCode(null);
            conversation.getConvContent().getMsgSummary().setIsAtAllMessage(false);
        }
    }


    private void mergeModifyTime(Conversation conversation) {
        long msgSummaryTime = -1;//表示未设置msgSummary的时间
        try {
            msgSummaryTime = conversation.getConvContent().getMsgSummary().getMessageTime();
        } catch (Exception e) {
        }
        // draftTime comes from the conversation's ext info rather than its local data, and
        // defaults to 0 when absent.
        long extInfoTime = ValueUtil.getLong(conversation.getExtInfo(), "draftTime", 0L);
        msgSummaryTime = msgSummaryTime > extInfoTime ? msgSummaryTime : extInfoTime;
        long localExtInfoTime = ValueUtil.getLong(ConversationHelper.getLocalData(conversation), "positionTime", 0L);
        // The result is the largest of message time, draft time and position time. For example,
        // messageTime 100, draftTime 200 and positionTime 150 give 200.
        msgSummaryTime = msgSummaryTime > localExtInfoTime ? msgSummaryTime : localExtInfoTime;
        // Because draftTime and positionTime default to 0, the maximum is normally at least 0. The
        // modify time is left unchanged only when every value read is negative.
        if (msgSummaryTime >= 0) {
            conversation.setModifyTime(msgSummaryTime);
        }
    }

}
