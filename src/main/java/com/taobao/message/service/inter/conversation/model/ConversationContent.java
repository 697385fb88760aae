/*
 * Holds what a conversation shows in a list: name, head picture, last message summary, unread
 * count and its display type, input status and an offset time. All are plain properties. toString
 * shows only the name, unread count and summary.
 */
package com.taobao.message.service.inter.conversation.model;

import com.taobao.message.service.inter.message.model.MessageSummary;

import java.io.Serializable;

/**
 * 会话的展示内容：名称、头像、最后一条消息摘要、未读数等。
 */
public class ConversationContent implements Serializable {

    private String convName;

    private String headUrl;

    /**
     * May be null; when it is, Utils.conversationList2Code4Readed writes "0" as the read-up-to
     * time.
     */
    private MessageSummary msgSummary;

    /**
     * The count carried with the content. ConversationHelper.getConversationUnreadNum uses it only
     * as the fallback after the local "unread_number".
     */
    private int unReadNumber;

    private int unReadDisplayType;

    private int inputStatus;

    /**
     * Read by ConversationHelper.getConversationOffsetTime, which returns 0 when the conversation
     * or its content is null.
     */
    private long offsetTime;

    public String getConvName() {
        return convName;
    }

    public void setConvName(String convName) {
        this.convName = convName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public MessageSummary getMsgSummary() {
        return msgSummary;
    }

    public void setMsgSummary(MessageSummary msgSummary) {
        this.msgSummary = msgSummary;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public int getUnReadDisplayType() {
        return unReadDisplayType;
    }

    public void setUnReadDisplayType(int unReadDisplayType) {
        this.unReadDisplayType = unReadDisplayType;
    }

    public int getInputStatus() {
        return inputStatus;
    }

    public void setInputStatus(int inputStatus) {
        this.inputStatus = inputStatus;
    }

    public long getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.offsetTime = offsetTime;
    }

    @Override
    public String toString() {
        return "ConversationContent{convName='" + convName + "', unReadNumber=" + unReadNumber + ", msgSummary=" + msgSummary + "}";
    }
}
