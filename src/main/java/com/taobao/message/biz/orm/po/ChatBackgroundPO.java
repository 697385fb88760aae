/*
 * Plain mutable record of one conversation's chat background row. The full constructor fills every
 * field at once, while the no-argument one leaves them at null or 0 for later filling through the
 * setters. Nothing here checks or derives a value, so callers decide what the two timestamps mean.
 */
package com.taobao.message.biz.orm.po;

/**
 * The chat background of a conversation (the ChatBackground table): its image url, when it was
 * last fetched and how long it stays valid.
 */
public class ChatBackgroundPO {

    private long id;

    private String targetId;

    private String imageUrl;

    /**
     * A primitive long, so a record that was never filled reads 0 rather than null.
     */
    private long lastUpdateTime;

    /**
     * This class never combines it with lastUpdateTime; any expiry test has to be done outside it.
     */
    private long intervalTime;

    private String bizType;

    /**
     * Arguments follow the field order; id and both times are primitives, so they can never be
     * passed as null.
     */
    public ChatBackgroundPO(long id, String targetId, String imageUrl, long lastUpdateTime, long intervalTime,
                            String bizType) {
        this.id = id;
        this.targetId = targetId;
        this.imageUrl = imageUrl;
        this.lastUpdateTime = lastUpdateTime;
        this.intervalTime = intervalTime;
        this.bizType = bizType;
    }

    public ChatBackgroundPO() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
