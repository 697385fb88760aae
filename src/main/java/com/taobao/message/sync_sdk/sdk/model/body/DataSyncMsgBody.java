/*
 * Describes one synced data item passed on to a business side: its data type, sync id, unique id,
 * business type and a free-form ext map, plus the base body's namespace and account. Two ext keys
 * have typed readers. The monitor tag is read as a long and falls back to -1. The chain id is read
 * as a string and falls back to null.
 */
package com.taobao.message.sync_sdk.sdk.model.body;

import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

/**
 * 发送给业务方同步消息的message
 */
public class DataSyncMsgBody extends BaseSyncMsgBody {

    /**
     * These are the keys getMonitorTag and getBizChainId look up in ext, so whatever fills ext
     * must use these exact names.
     */
    public static final String MONITOR_TAG = "monitorTag";
    public static final String BIZ_CHAIN_ID = "bizChainID";
    /*数据类型*/
    private String syncDataType;
    /*数据在同步中的id*/
    private long syncId;
    /*数据在同步中的unique id*/
    private String uniqId;
    /*业务数据类型*/
    private String bizDataType;
    private Map<String, Object> ext;

    public DataSyncMsgBody() {

    }

    /**
     * @param namespace          命名空间
     * @param originalIdentifier 源账号ID
     * @param accountType        账号类型
     * @param syncDataType       数据类型
     * @param syncId             数据Id
     * @param bizDataType        业务数据类型
     */
    public DataSyncMsgBody(int namespace, String originalIdentifier, int accountType, String syncDataType, long syncId, String bizDataType) {
        // uniqId and ext are not constructor arguments and start as null.
        super(namespace, originalIdentifier, accountType);
        this.syncDataType = syncDataType;
        this.syncId = syncId;
        this.bizDataType = bizDataType;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public long getMonitorTag() {
        if (ext == null) {
            return -1L;
        }
        Object o = ext.get(MONITOR_TAG);
        // Any value type is accepted through its string form. "42" parses to 42 and Integer 7
        // parses to 7. "abc" or Double 3.0 (text "3.0") fail, are logged, and fall through to -1,
        // the same result as a missing ext or key.
        if (o != null) {
            try {
                return Long.parseLong(o.toString());
            } catch (Exception e) {
                MessageLog.e("MessageSync", e);
            }
        }
        return -1L;
    }

    /**
     * 获取同步请求过程中的ChainID
     * @return
     */
    public String getBizChainId(){
        if (ext == null) {
            return null;
        }
        Object o = ext.get(BIZ_CHAIN_ID);
        if (o == null) {
            return null;
        }
        // Returns the value's string form whatever its stored type; a missing ext or key gives
        // null.
        return o.toString();
    }

    @Override
    public String toString() {
        return "DataSyncMsgBody{" +
                "syncDataType='" + syncDataType + '\'' +
                ", syncId=" + syncId +
                ", uniqId='" + uniqId + '\'' +
                ", bizDataType='" + bizDataType + '\'' +
                '}';
    }
}
