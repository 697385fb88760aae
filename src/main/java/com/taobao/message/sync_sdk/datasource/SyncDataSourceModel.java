/*
 * Per-sync-data-type record held in SyncDataSource groups and serialized to JSON with them. It
 * tracks init status, a persisted local sync id and an error sync id, plus two fields marked
 * transient: a memory sync id and a memory error flag. A new record starts with status failed and
 * every id at -1.
 */
package com.taobao.message.sync_sdk.datasource;

import com.taobao.message.sync_sdk.MessageSyncConstants;

import java.io.Serializable;

/*package*/  class SyncDataSourceModel implements Serializable{

    private String syncDataType;

    private int status;

    /**
     * Marked transient. -1 means unset and makes getMemSyncId fall back to the local id.
     */
    private transient long memSyncId;

    private long localSyncId;

    private transient boolean hasMemError;

    private long errorSyncId;

    /**
     * An instance built without arguments still starts with status failed and ids at -1, with a
     * null type.
     */
    public SyncDataSourceModel() {
        this(null);
    }

    public SyncDataSourceModel(String syncDataType) {
        this.syncDataType = syncDataType;
        this.status = MessageSyncConstants.INIT_STATUS_FAILED;
        this.memSyncId = MessageSyncConstants.INIT_INVALID_SYNCID;
        this.localSyncId = MessageSyncConstants.INIT_INVALID_SYNCID;
        this.errorSyncId = MessageSyncConstants.INIT_INVALID_SYNCID;
        this.hasMemError = false;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMemSyncId() {
        // Example: with memSyncId -1 and localSyncId 120 this returns 120. After setMemSyncId(150)
        // it returns 150, while getLocalSyncId still gives 120.
        if(memSyncId == MessageSyncConstants.INIT_INVALID_SYNCID) {
            return localSyncId;
        }
        return memSyncId;
    }

    public void setMemSyncId(long memSyncId) {
        this.memSyncId = memSyncId;
    }

    public long getLocalSyncId() {
        return localSyncId;
    }

    public void setLocalSyncId(long localSyncId) {
        this.localSyncId = localSyncId;
    }

    public long getErrorSyncId() {
        return errorSyncId;
    }

    public void setErrorSyncId(long errorSyncId) {
        this.errorSyncId = errorSyncId;
    }

    public boolean hasMemError() {
        return hasMemError;
    }

    public void setHasMemError(boolean hasMemError) {
        this.hasMemError = hasMemError;
    }

    /**
     * hasMemError is left out of the text.
     */
    @Override
    public String toString() {
        return "SyncDataSourceModel{" +
                "syncDataType='" + syncDataType + '\'' +
                ", status=" + status +
                ", memSyncId=" + memSyncId +
                ", localSyncId=" + localSyncId +
                ", errorSyncId=" + errorSyncId +
                '}';
    }
}
