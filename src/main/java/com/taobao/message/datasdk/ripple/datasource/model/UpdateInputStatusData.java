/*
 * Pairs a conversation code with an int input status, both private with getters and setters.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.conversation.model.ConversationCode;

public class UpdateInputStatusData {
    private ConversationCode conversationCode;
    /**
     * Stored as a plain int with no range check; nothing here gives meaning to particular values.
     */
    private int inputStatus;

    public UpdateInputStatusData(ConversationCode conversationCode, int inputStatus) {
        this.conversationCode = conversationCode;
        this.inputStatus = inputStatus;
    }

    public ConversationCode getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(ConversationCode conversationCode) {
        this.conversationCode = conversationCode;
    }

    public int getInputStatus() {
        return inputStatus;
    }

    public void setInputStatus(int inputStatus) {
        this.inputStatus = inputStatus;
    }

    @Override
    public String toString() {
        // The text lists the code, then the status.
        return "UpdateInputStatusData{" +
                "conversationCode=" + conversationCode +
                ", inputStatus=" + inputStatus +
                '}';
    }
}
