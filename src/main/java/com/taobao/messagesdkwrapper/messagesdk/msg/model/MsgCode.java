/*
 * Identifies a message by a server messageId and a client clientId. equals and hashCode use both
 * fields null-safely, so a code with only a messageId does not equal one with the same messageId
 * plus a clientId.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 消息的标识：服务端 id（messageId）和客户端 id（clientId）
 */
@Keep
public class MsgCode implements Serializable {

    private String messageId;
    private String clientId;

    /**
     * Each call builds a new instance, exactly as the two-argument constructor does.
     */
    public static MsgCode obtain(String messageId, String clientId) {
        return new MsgCode(messageId, clientId);
    }

    /**
     * clientId stays null.
     */
    public MsgCode(String messageId) {
        this.messageId = messageId;
    }

    public MsgCode(String messageId, String clientId) {
        this.messageId = messageId;
        this.clientId = clientId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgCode)) {
            return false;
        }
        MsgCode other = (MsgCode) o;
        return (messageId == null ? other.messageId == null : messageId.equals(other.messageId))
                && (clientId == null ? other.clientId == null : clientId.equals(other.clientId));
    }

    @Override
    public int hashCode() {
        // Null fields count as 0. For example, messageId "a" with a null clientId gives 31*97+0 =
        // 3007, and both fields null give 0.
        return 31 * (messageId == null ? 0 : messageId.hashCode()) + (clientId == null ? 0 : clientId.hashCode());
    }

    @Override
    public String toString() {
        return "MsgCode{" +
                "messageId='" + messageId + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
