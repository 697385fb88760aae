/*
 * Extends the sync envelope with a command body plus a source tag and a business-data string;
 * neither extra field is covered by the parent's fields or its toString.
 */
package com.taobao.message.sync_sdk.sdk.model;

import com.taobao.message.sync_sdk.sdk.model.body.CommandSyncMsgBody;

/**
 * 触发同步的指令model
 */
public class CommandSyncModel extends BaseSyncModel<CommandSyncMsgBody> {

    //触发同步的来源
    private Integer source;

    // 业务数据
    private String bizData;

    public CommandSyncModel(){

    }

    /**
     * @param version 协议版本号
     * @param serializeType 序列化方式
     * @param syncMsgType 同步消息类型
     * @param syncBody 同步消息体
     * @param source 触发同步请求的来源
     */
    public CommandSyncModel(int version, int serializeType, int syncMsgType, CommandSyncMsgBody syncBody, Integer source) {
        super(version, serializeType, syncMsgType, syncBody);
        // bizData is not a constructor argument, so it stays null unless it is set through
        // setBizData or filled by parsing.
        this.source = source;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }
}
