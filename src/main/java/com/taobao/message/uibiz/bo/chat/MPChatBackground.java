/*
 * Serializable holder of one target's chat background: a back and a fore image URL, an int
 * background colour, an identifier type, and a last update time and interval stored as longs. Only
 * getters and setters are shown, and nothing here combines the update time with the interval or
 * checks either.
 */
package com.taobao.message.uibiz.bo.chat;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the one Java computes, and
 * copies serialized earlier will no longer deserialize.
 */
public class MPChatBackground implements Serializable {
    private String targetId;
    private String backImageUrl;
    private String foreImageUrl;
    private long lastUpdateTime;
    private long intervalTime;
    private String identifierType;
    /**
     * Stays 0 until setBackgroundColor is called.
     */
    private int backgroundColor;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getForeImageUrl() {
        return foreImageUrl;
    }

    public void setForeImageUrl(String foreImageUrl) {
        this.foreImageUrl = foreImageUrl;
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

    public String getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
