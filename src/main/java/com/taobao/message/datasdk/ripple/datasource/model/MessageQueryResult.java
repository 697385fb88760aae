/*
 * Plain holder for the outcome of a segment lookup; every field is set through setters, and
 * nothing keeps the time span consistent with the lists.
 */
package com.taobao.message.datasdk.ripple.datasource.model;

import com.taobao.message.service.inter.message.model.Message;

import java.util.List;

/**
 * Messages found in the local segments, the local messages filtered out, and the time span of
 * the segment they came from.
 */
public class MessageQueryResult {
    /**
     * Null until set; an empty result and an unset one differ.
     */
    private List<Message> messages;
    /**
     * Kept apart from messages so callers can see what was removed.
     */
    private List<Message> filterLocalMessages;
    /**
     * Primitive, so 0 until set; nothing checks that it is not after segmentEndTime.
     */
    private long segmentStartTime;
    private long segmentEndTime;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getFilterLocalMessages() {
        return filterLocalMessages;
    }

    public void setFilterLocalMessages(List<Message> filterLocalMessages) {
        this.filterLocalMessages = filterLocalMessages;
    }

    public long getSegmentStartTime() {
        return segmentStartTime;
    }

    public void setSegmentStartTime(long segmentStartTime) {
        this.segmentStartTime = segmentStartTime;
    }

    public long getSegmentEndTime() {
        return segmentEndTime;
    }

    public void setSegmentEndTime(long segmentEndTime) {
        this.segmentEndTime = segmentEndTime;
    }
}
