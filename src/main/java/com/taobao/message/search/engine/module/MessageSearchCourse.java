/*
 * Mutable bean with three string fields: a message id, a message sort time and a last page count,
 * each with a getter and setter. The sort time and page count are stored as strings, not numbers.
 */
package com.taobao.message.search.engine.module;

public class MessageSearchCourse {

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    private String msgId;

    public String getMessageSortTime() {
        return messageSortTime;
    }

    public void setMessageSortTime(String messageSortTime) {
        this.messageSortTime = messageSortTime;
    }
    private String messageSortTime;

    public String getLastPageCount() {
        return lastPageCount;
    }

    public void setLastPageCount(String lastPageCount) {
        this.lastPageCount = lastPageCount;
    }

    private String lastPageCount;
}
