/*
 * Captures a snapshot of a conversation's last message as a serializable bean: its text content
 * and time, delete, send and read statuses, message type, two message codes, an at-all flag and
 * the sender target. Every getter returns the stored value unchanged. The only serialization tweak
 * is the JSON name of the delete status.
 */
package com.taobao.message.service.inter.message.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.service.inter.Target;

import java.io.Serializable;

/**
 * 会话最后一条消息信息
 *
 */

public class MessageSummary implements Serializable{

    private String content;

    private long messageTime;

    /**
     * fastjson reads and writes this field under the JSON name "status", not "deleteStatus", so
     * serialized data must use that key.
     */
    @JSONField(name = "status")
    private int deleteStatus;

    private int sendStatus;

    private int readStatus;

    private int msgType;

    private MsgCode code;

    /**
     * A second MsgCode, set on its own and separate from code; either may be null.
     */
    private MsgCode atMsgCode;

    /**
     * The accessors are getIsAtAllMessage and setIsAtAllMessage, so bean tools derive the property
     * name "isAtAllMessage" rather than "atAllMessage".
     */
    private boolean isAtAllMessage;

    private Target senderTarget;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public MsgCode getAtMsgCode() {
        return atMsgCode;
    }

    public void setAtMsgCode(MsgCode atMsgCode) {
        this.atMsgCode = atMsgCode;
    }

    public boolean getIsAtAllMessage() {
        return isAtAllMessage;
    }

    public void setIsAtAllMessage(boolean isAtAllMessage) {
        this.isAtAllMessage = isAtAllMessage;
    }

    public Target getSenderTarget() {
        return senderTarget;
    }

    public void setSenderTarget(Target senderTarget) {
        this.senderTarget = senderTarget;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * Prints every field, with both codes and the sender target rendered through their own
     * toString.
     */
    @Override
    public String toString() {
        return "MessageSummary{" +
                "content='" + content + '\'' +
                ", messageTime=" + messageTime +
                ", deleteStatus=" + deleteStatus +
                ", sendStatus=" + sendStatus +
                ", readStatus=" + readStatus +
                ", msgType=" + msgType +
                ", code=" + code +
                ", atMsgCode=" + atMsgCode +
                ", isAtAllMessage=" + isAtAllMessage +
                ", senderTarget=" + senderTarget +
                '}';
    }
}
