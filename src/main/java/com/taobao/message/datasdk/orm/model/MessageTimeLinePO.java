/*
 * Plain holder for one timeline row, with no logic; fields are set through the constructor or
 * setters.
 */
package com.taobao.message.datasdk.orm.model;

/**
 * 会话的时间线表的一行：会话 id 和时间线数据。
 */
public class MessageTimeLinePO {

    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;

    private String conversationId;

    /**
     * Kept as an opaque string; nothing here parses it.
     */
    private String timeLine;

    public MessageTimeLinePO() {
    }

    public MessageTimeLinePO(Long id, String conversationId, String timeLine) {
        this.id = id;
        this.conversationId = conversationId;
        this.timeLine = timeLine;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }
}
