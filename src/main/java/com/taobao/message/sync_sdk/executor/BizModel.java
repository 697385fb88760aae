/*
 * Holds one sync record bound for business handling. All six fields are set only by the
 * constructor and read through getters, because there are no setters.
 */
package com.taobao.message.sync_sdk.executor;

/**
 * 一条待业务处理的同步数据：同步 id、业务数据类型、业务数据（JSON 字符串）、唯一 id、监控标记与链路 id
 */
public class BizModel {

    private long syncId;
    private String bizDataType;
    private String bizData;
    private String uniqId;
    private long monitorTag;
    private String bizChainID;

    public BizModel(long syncId, String bizDataType, String bizData, String uniqId, long monitorTag, String bizChainID) {
        this.syncId = syncId;
        this.bizDataType = bizDataType;
        this.bizData = bizData;
        this.uniqId = uniqId;
        this.monitorTag = monitorTag;
        this.bizChainID = bizChainID;
    }

    public long getSyncId() {
        return syncId;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public String getBizData() {
        return bizData;
    }

    public String getUniqId() {
        return uniqId;
    }

    public long getMonitorTag() {
        return monitorTag;
    }

    public String getBizChainID() {
        return bizChainID;
    }

    @Override
    public String toString() {
        // Leaves out bizData, monitorTag and bizChainID, so a log line shows only the sync id, the
        // data type and the unique id.
        return "BizModel{syncId=" + syncId + ", bizDataType='" + bizDataType + "', uniqId='" + uniqId + "'}";
    }
}
