/*
 * Carries a conversation's name, unread count, read offset time and draft, plus two at-message
 * fields that have no accessors here. Only unReadNumber can be changed from this class.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 会话内容：会话名、未读数，以及已读位置（该时间及以前发出的消息算已读）
 */
@Keep
public class ConversationContent implements Serializable {

    private String conversationName;
    private int unReadNumber;
    private long readOffsetTime;
    private String draft;
    private long atMessageType;
    private MsgCode lastAtMeMessageCode;

    public String getConversationName() {
        return conversationName;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public long getReadOffsetTime() {
        return readOffsetTime;
    }

    public String getDraft() {
        return draft;
    }

    /**
     * Leaves out draft, atMessageType and lastAtMeMessageCode.
     */
    @Override
    public String toString() {
        return "ConversationContent{" +
                "conversationName='" + conversationName + '\'' +
                ", unReadNumber=" + unReadNumber +
                ", readOffsetTime=" + readOffsetTime +
                '}';
    }
}
