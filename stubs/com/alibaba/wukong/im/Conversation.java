// Stand-in for the DingTalk wukong IM SDK: a conversation (type 1 one-to-one, 2 group) kept by the engine.
package com.alibaba.wukong.im;

import java.util.Map;

public class Conversation {

    private final String conversationId;
    private final int type;
    private final long peerId;
    private final long tag;
    private final Map<String, String> extension;
    private volatile String draftMessage;
    private volatile boolean notificationEnabled = true;
    private volatile int unreadMessageCount;
    private volatile Message latestMessage;
    private volatile long top;
    private volatile long lastModify;

    public Conversation(String conversationId, int type, long peerId, long tag, Map<String, String> extension, long lastModify) {
        this.conversationId = conversationId;
        this.type = type;
        this.peerId = peerId;
        this.tag = tag;
        this.extension = extension;
        this.lastModify = lastModify;
    }

    public String conversationId() {
        return conversationId;
    }

    public int type() {
        return type;
    }

    /** the other user of a one-to-one conversation */
    public long getPeerId() {
        return peerId;
    }

    public long tag() {
        return tag;
    }

    public Map<String, String> extension() {
        return extension;
    }

    public String draftMessage() {
        return draftMessage;
    }

    public void setDraftMessage(String draftMessage) {
        this.draftMessage = draftMessage;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    /** Turns the conversation's notifications on or off; the engine keeps the switch locally, so it succeeds. */
    public void updateNotification(boolean enabled, com.alibaba.wukong.Callback<Void> callback) {
        notificationEnabled = enabled;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public int unreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public Message latestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
        if (latestMessage != null) {
            this.lastModify = Math.max(lastModify, latestMessage.createdAt());
        }
    }

    /** the time the conversation was put on top, 0 when it is not */
    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getLastModify() {
        return lastModify;
    }
}
