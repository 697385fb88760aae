/*
 * Bean for a message's read status with its unread count and at-mention unread count; all three
 * are primitive ints that default to 0.
 */
package com.taobao.message.service.inter.message.model;

import java.io.Serializable;

/**
 * 消息的已读状态和未读人数。
 */
public class UnReadInfo implements Serializable {

    /** 0 未读，1 已读 */
    private int readStatus;

    private int unReadCount;

    /**
     * Not set by the two-argument constructor, so it stays 0 unless set explicitly.
     */
    private int atUnReadCount;

    public UnReadInfo() {
    }

    /**
     * Sets read status and unread count only.
     */
    public UnReadInfo(int readStatus, int unReadCount) {
        this.readStatus = readStatus;
        this.unReadCount = unReadCount;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getAtUnReadCount() {
        return atUnReadCount;
    }

    public void setAtUnReadCount(int atUnReadCount) {
        this.atUnReadCount = atUnReadCount;
    }

    @Override
    public String toString() {
        return "UnReadInfo{readStatus=" + readStatus + ", unReadCount=" + unReadCount + ", atUnReadCount=" + atUnReadCount + "}";
    }
}
