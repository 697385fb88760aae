/*
 * Mutable per-target settings: an enable flag, a request interval, the time of the last request,
 * an identifier type and extra text. Only accessors are shown, and nothing here compares the
 * interval with the last request time.
 */
package com.taobao.message.uibiz.bo.chat;

public class MPAssociationInputConfig {
    private String targetId;
    private boolean isEnable;
    private int requestInterval;
    private String identifierType;
    /**
     * Starts as an empty string rather than null, so getExtra returns non-null unless setExtra is
     * given null.
     */
    private String extra = "";

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    /**
     * Declared after its accessors, which Java allows. It stays 0 until setLastRequestTime is
     * called.
     */
    private long lastRequestTime;

    public String getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
