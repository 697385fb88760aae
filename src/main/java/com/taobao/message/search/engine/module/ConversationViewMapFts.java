package com.taobao.message.search.engine.module;

/**
 * 消息搜索结果所在的会话（取自会话视图表）
 */
public class ConversationViewMapFts {

    private String convCode;
    private String entityType;

    public String getConvCode() {
        return convCode;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

}
