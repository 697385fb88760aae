/*
 * A plain holder with no logic: each setter stores its argument and each getter returns it.
 * sendTime is the only field given a starting value.
 */
package com.taobao.message.ripple.base.util;

/**
 * Description : 发送消息的返回项：客户端 id（bizUnique）对应的服务端消息 id 和发送时间（-1 表示没有返回）
 */
public class ClientIdToMsgId {

    private String bizUnique;
    private String messageId;
    /**
     * Test for -1 before treating this as a time, because a holder that was never given a send
     * time keeps that value.
     */
    private long sendTime = -1;

    public String getBizUnique() {
        return bizUnique;
    }

    public void setBizUnique(String bizUnique) {
        this.bizUnique = bizUnique;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
