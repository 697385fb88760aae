/*
 * Carries one sync command on top of the namespace and account fields held by the base body:
 * per-type progress values, per-type unique ids, an extension map, and the current data type,
 * business type and sync id. SyncModelCreator fills only the progress map when it builds an active
 * command. Parsed commands get whatever the JSON supplies.
 */
package com.taobao.message.sync_sdk.sdk.model.body;

import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

/**
 * 同步指令
 */
public class CommandSyncMsgBody extends BaseSyncMsgBody {

    //当前同步请求的类型
    private String syncDataType;
    //当前同步请求所携带的业务类型
    private String bizDataType;
    //当前同步请求的进度
    private long syncId;
    //各个type的同步进度
    private Map<String, Long> typeAndIdMap;
    //各个type对应的unique id
    private Map<String, String> typeAndUniqIdMap;

    private Map<String, Object> ext;

    public CommandSyncMsgBody() {

    }

    public CommandSyncMsgBody(int namespace, String originalIdentifier, int accountType, Map<String, Long> typeAndIdMap, Map<String, String> typeAndUniqIdMap, Map<String, Object> ext) {
        // The constructor leaves syncDataType, bizDataType and syncId unset, so syncId stays 0 and
        // both strings stay null until their setters run.
        super(namespace, originalIdentifier, accountType);
        this.typeAndIdMap = typeAndIdMap;
        this.typeAndUniqIdMap = typeAndUniqIdMap;
        this.ext = ext;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public Map<String, Long> getTypeAndIdMap() {
        return typeAndIdMap;
    }

    public void setTypeAndIdMap(Map<String, Long> typeAndIdMap) {
        this.typeAndIdMap = typeAndIdMap;
    }

    public Map<String, String> getTypeAndUniqIdMap() {
        return typeAndUniqIdMap;
    }

    public void setTypeAndUniqIdMap(Map<String, String> typeAndUniqIdMap) {
        this.typeAndUniqIdMap = typeAndUniqIdMap;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }


    @Override
    public String toString() {
        try {
            // Only the two maps are appended to the base text; the type strings, syncId and ext
            // are left out. If building the text throws, the error is printed and logged, and the
            // base text alone is returned.
            return super.toString() + "CommandSyncMsgBody{" +
                    "syncIds=" + typeAndIdMap +
                    "typeAndUniqIdMap=" + typeAndUniqIdMap +
                    '}';
        }catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("MessageSync", e);
        }
        return super.toString();
    }
}
