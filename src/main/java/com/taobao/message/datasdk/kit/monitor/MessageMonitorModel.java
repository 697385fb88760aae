/*
 * Serializable, cloneable record of one message sync pass for monitoring: who and what was synced,
 * the channel, network and background state, and long timestamps for each stage. fastjson writes
 * each annotated field under its short key. monitorTag and bizChainID have no annotation and keep
 * their bean names. The two maps keyed by type are never serialized. clone gives each copy its own
 * maps so they can be changed without touching the source, while obtain stores the maps it is
 * given as they are.
 */
package com.taobao.message.datasdk.kit.monitor;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.kit.util.Env;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MessageMonitorModel implements Serializable,Cloneable {
    public static final String MESSAGE_MONITOR_MODEL_KEY = "message_monitor_model_key";

    /**
     * Values for channel. Both differ from the int default 0, so a model whose channel was never
     * set can be told apart from a sync or roam one.
     */
    public static final int CHANNEL_SYNC = 3;
    public static final int CHANNEL_ROAM = 4;

    //user id
    @JSONField(name = "uid")
    private String userId;
    //cc code
    @JSONField(name = "cc")
    private String ccode;
    //sync id
    @JSONField(name = "sid")
    private String syncId;
    /**
     * Serialized as sdt; null until set, like every String field here.
     */
    @JSONField(name = "sdt")
    private String syncDataType;
    /**
     * Serialized as unid.
     */
    @JSONField(name = "unid")
    private String uniqueId;
    /**
     * Serialized as tid; reads 0 until setTypeId is called.
     */
    @JSONField(name = "tid")
    private int typeId;
    //network type
    @JSONField(name = "nstate")
    private String networkState;
    //is background
    @JSONField(name = "isb")
    private int isBackground;
    //CHANNEL_SYNC or CHANNEL_ROAM
    @JSONField(name = "chnl")
    private int channel;
    /**
     * This and the timestamp fields below stay 0 until their setter runs, so 0 means the stage was
     * not recorded.
     */
    @JSONField(name = "ntime")
    private long notifyReceiveTime;
    @JSONField(name = "nmtime")
    private long receiveMtopTime;
    @JSONField(name = "stime")
    private long startSyncTime;
    @JSONField(name = "etime")
    private long endSyncTime;
    @JSONField(name = "dbtime")
    private long dbTime;
    @JSONField(name = "preDbTime")
    private long preDbTime;
    @JSONField(name = "ultime")
    private long uploadTime;

    //monitor id
    private long monitorTag = -1;

    /**
     * 业务链路id
     */
    private String bizChainID;

    /**
     * serialize = false keeps this map out of the JSON output; it is only carried in memory and
     * copied by clone.
     */
    @JSONField(serialize = false)
    private Map<String/*type*/,Long /*id*/> typeAndIdMap;
    /**
     * Also excluded from JSON; clone copies it the same way as typeAndIdMap.
     */
    @JSONField(serialize = false)
    private Map<String/*type*/,String /*id*/> typeAndUniqIdMap;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String dataType) {
        this.syncDataType = dataType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getNetworkState() {
        return networkState;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    public int getIsBackground() {
        return isBackground;
    }

    public void setIsBackground(int isBackground) {
        this.isBackground = isBackground;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getNotifyReceiveTime() {
        return notifyReceiveTime;
    }

    public void setNotifyReceiveTime(long notifyReceiveTime) {
        this.notifyReceiveTime = notifyReceiveTime;
    }

    public long getReceiveMtopTime() {
        return receiveMtopTime;
    }

    public void setReceiveMtopTime(long receiveMtopTime) {
        this.receiveMtopTime = receiveMtopTime;
    }

    public long getStartSyncTime() {
        return startSyncTime;
    }

    public void setStartSyncTime(long startSyncTime) {
        this.startSyncTime = startSyncTime;
    }

    public long getEndSyncTime() {
        return endSyncTime;
    }

    public void setEndSyncTime(long endSyncTime) {
        this.endSyncTime = endSyncTime;
    }

    public long getDbTime() {
        return dbTime;
    }

    public void setDbTime(long dbTime) {
        this.dbTime = dbTime;
    }

    public long getPreDbTime() {
        return preDbTime;
    }

    public void setPreDbTime(long preDbTime) {
        this.preDbTime = preDbTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Returns -1 until setMonitorTag runs, because the field starts at -1 rather than 0.
     */
    public long getMonitorTag() {
        return monitorTag;
    }

    public void setMonitorTag(long monitorTag) {
        this.monitorTag = monitorTag;
    }

    public String getBizChainID() {
        return bizChainID;
    }

    public void setBizChainID(String bizChainID) {
        this.bizChainID = bizChainID;
    }

    /**
     * Returns the stored map itself, so edits through it change this model; after clone each copy
     * holds its own HashMap.
     */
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

    @Override
    public MessageMonitorModel clone() {
        try {
            // super.clone copies every field, the map references included, so both maps are
            // replaced below to stop the copy sharing them with this model.
            MessageMonitorModel messageMonitorModel = (MessageMonitorModel) super.clone();
            // Fresh maps are made even when the source map is null, so a clone never has null
            // maps: a model with typeAndIdMap null clones to one with an empty HashMap.
            Map<String, Long> map1 = new HashMap<>();
            Map<String, String> map2 = new HashMap<>();
            if (this.typeAndIdMap != null) {
                map1.putAll(this.typeAndIdMap);
            }
            if (this.typeAndUniqIdMap != null) {
                map2.putAll(this.typeAndUniqIdMap);
            }
            messageMonitorModel.setTypeAndIdMap(map1);
            messageMonitorModel.setTypeAndUniqIdMap(map2);
            return messageMonitorModel;
        } catch (Exception e) {
            // In debug builds a failed clone surfaces as a RuntimeException; otherwise clone
            // returns null, so callers must check for null.
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
            return null;
        }
    }

    /**
     * Stores both maps as given, with no copy and no null check, so the model shares them with the
     * caller and may hold null maps.
     */
    public static MessageMonitorModel obtain(Map<String, Long> typeAndIdMap,Map<String, String> typeAndUniqIdMap){
        MessageMonitorModel messageMonitorModel = new MessageMonitorModel();
        messageMonitorModel.setTypeAndIdMap(typeAndIdMap);
        messageMonitorModel.setTypeAndUniqIdMap(typeAndUniqIdMap);
        return messageMonitorModel;
    }
}
