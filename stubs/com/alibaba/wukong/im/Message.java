// Stand-in for the DingTalk wukong IM SDK: a message of a conversation.
package com.alibaba.wukong.im;

import java.util.HashMap;
import java.util.Map;

public class Message {

    public enum MessageStatus {
        OFFLINE, SENDING, SENT
    }

    public enum CreatorType {
        SELF, SYSTEM
    }

    private final Conversation conversation;
    private final long messageId;
    private final String localId;
    private final long senderId;
    private final long createdAt;
    private final CreatorType creatorType;
    private final MessageContent messageContent;
    private final Map<String, String> localExtras = new HashMap<>();
    private volatile MessageStatus status;
    private volatile boolean read;

    public Message(Conversation conversation, long messageId, String localId, long senderId, long createdAt,
                   CreatorType creatorType, MessageContent messageContent, MessageStatus status) {
        this.conversation = conversation;
        this.messageId = messageId;
        this.localId = localId;
        this.senderId = senderId;
        this.createdAt = createdAt;
        this.creatorType = creatorType;
        this.messageContent = messageContent;
        this.status = status;
    }

    public Conversation conversation() {
        return conversation;
    }

    public long messageId() {
        return messageId;
    }

    public String localId() {
        return localId;
    }

    public long senderId() {
        return senderId;
    }

    public long createdAt() {
        return createdAt;
    }

    public CreatorType creatorType() {
        return creatorType;
    }

    public MessageContent messageContent() {
        return messageContent;
    }

    public MessageStatus status() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String localExtras(String key) {
        synchronized (localExtras) {
            return localExtras.get(key);
        }
    }
}
