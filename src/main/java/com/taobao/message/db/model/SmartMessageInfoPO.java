/*
 * Holds one stored smart message as a plain bean: the message and client ids, the conversation
 * code, the data source and smart type as strings, a start and end time, and the full message in
 * one string. It is filled either by the empty constructor with setters or by the nine-argument
 * constructor; no method here compares or checks the two times.
 */
package com.taobao.message.db.model;

/**
 * A smart (scheduled or time-window) message kept locally until it is made effective: the message's
 * code and conversation, its type, its time window and the whole message as JSON.
 */
public class SmartMessageInfoPO {
    /**
     * Boxed, so it can be null, while startTime and endTime are primitives that read 0 until set.
     */
    private Long id;
    private String msgId;
    private String clientId;
    private String ccode;
    /**
     * dataSourceType and smartType are free strings here; no enum or check limits their values.
     */
    private String dataSourceType;
    private String smartType;
    private long startTime;
    private long endTime;
    private String orginMessage;

    public SmartMessageInfoPO() {
    }

    /**
     * Sets every field in declaration order; startTime and endTime are the seventh and eighth
     * arguments and are both longs, so passing them swapped still compiles.
     */
    public SmartMessageInfoPO(Long id, String msgId, String clientId, String ccode, String dataSourceType,
                              String smartType, long startTime, long endTime, String orginMessage) {
        this.id = id;
        this.msgId = msgId;
        this.clientId = clientId;
        this.ccode = ccode;
        this.dataSourceType = dataSourceType;
        this.smartType = smartType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.orginMessage = orginMessage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getSmartType() {
        return smartType;
    }

    public void setSmartType(String smartType) {
        this.smartType = smartType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getOrginMessage() {
        return orginMessage;
    }

    public void setOrginMessage(String orginMessage) {
        this.orginMessage = orginMessage;
    }
}
