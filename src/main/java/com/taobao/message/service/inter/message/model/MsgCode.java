/*
 * Value object that identifies a message by its server messageId together with its clientId.
 * equals and hashCode both use these two fields and treat null as a value, so a code with only a
 * messageId is not equal to one with the same messageId and a clientId.
 */
package com.taobao.message.service.inter.message.model;

import java.io.Serializable;

/**
 * 消息编码：服务端消息 id 加本地 clientId。equals/hashCode 用这两个值。
 */
public class MsgCode implements Serializable {

    private String messageId;

    private String clientId;

    public MsgCode() {
    }

    /**
     * Leaves clientId null, which equals treats as a distinct value.
     */
    public MsgCode(String messageId) {
        this.messageId = messageId;
    }

    public MsgCode(String messageId, String clientId) {
        this.messageId = messageId;
        this.clientId = clientId;
    }

    /**
     * Same result as the two-argument constructor.
     */
    public static MsgCode obtain(String messageId, String clientId) {
        return new MsgCode(messageId, clientId);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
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
        // For messageId "a" (hash 97) and a null clientId, this gives 31 * 97 + 0 = 3007.
        return 31 * (messageId == null ? 0 : messageId.hashCode()) + (clientId == null ? 0 : clientId.hashCode());
    }

    @Override
    public String toString() {
        return "MsgCode{messageId='" + messageId + "', clientId='" + clientId + "'}";
    }
}
