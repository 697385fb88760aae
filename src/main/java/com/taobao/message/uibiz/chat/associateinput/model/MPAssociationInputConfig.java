/*
 * Mutable holder for one chat target's association input settings, with a getter and a setter per
 * field and no validation or derived values.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

/**
 * Desc: config for association input
 */
public class MPAssociationInputConfig {
    private boolean isEnable;
    /**
     * No unit is fixed here; code that compares this interval with lastRequestTime must use the
     * same unit for both.
     */
    private int requestInterval;
    /**
     * Stays 0 until a setter stores a value.
     */
    private long lastRequestTime;
    //chatTarget's account type
    private String identifierType;
    //chatTarget's account id
    private String targetId;

    /**
     * Starts as an empty string rather than null, so getExtra returns non-null until
     * setExtra(null) is called.
     */
    private String extra = "";

    public String getExtra() {
        return extra;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
