/*
 * Sync model whose body type is DataSyncMsgBody. It adds only a bizData string field, with a
 * getter and a setter.
 */
package com.taobao.message.sync_sdk.sdk.model;

import com.taobao.message.sync_sdk.sdk.model.body.DataSyncMsgBody;

/**
 * 同步接口返回的一条数据：同步信息在 syncBody 中，业务数据为 bizData（JSON 字符串）
 */
public class DataSyncModel extends BaseSyncModel<DataSyncMsgBody> {

    private String bizData;

    public DataSyncModel() {
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
