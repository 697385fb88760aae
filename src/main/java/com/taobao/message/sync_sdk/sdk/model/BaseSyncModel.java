/*
 * Holds one sync message as three int header fields (version, serialize type and sync message
 * type) plus a typed body. Subclasses fix the body type, as CommandSyncModel does with
 * CommandSyncMsgBody. The no-arg constructor and setters let JSON parsing fill a model field by
 * field.
 */
package com.taobao.message.sync_sdk.sdk.model;

import com.taobao.message.sync_sdk.sdk.model.body.BaseSyncMsgBody;

import java.io.Serializable;

/**
 *
 * @param <T> syncBody类型
 */
public class BaseSyncModel<T extends BaseSyncMsgBody> implements Serializable {

    private int version;
    private int serializeType;
    private int syncMsgType;
    private T syncBody;

    public BaseSyncModel() {
    }

    public BaseSyncModel(int version, int serializeType, int syncMsgType, T syncBody) {
        this.version = version;
        this.serializeType = serializeType;
        this.syncMsgType = syncMsgType;
        this.syncBody = syncBody;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSerializeType() {
        return serializeType;
    }

    public void setSerializeType(int serializeType) {
        this.serializeType = serializeType;
    }

    public int getSyncMsgType() {
        return syncMsgType;
    }

    public void setSyncMsgType(int syncMsgType) {
        this.syncMsgType = syncMsgType;
    }

    public T getSyncBody() {
        return syncBody;
    }

    public void setSyncBody(T syncBody) {
        this.syncBody = syncBody;
    }

    @Override
    public String toString() {
        // Only the body is printed, so the three header values never appear in logs, and a null
        // body prints as the text null.
        return String.valueOf(syncBody);
    }
}
