/*
 * A plain holder of the conversation fields a search hit needs. It defines no equals or hashCode,
 * so when used as a map key two instances match only if they are the same object.
 */
package com.taobao.message.search.engine.module;

/**
 * 消息搜索结果所在的会话（取自会话视图表）
 */
public class ConversationViewMapFts {

    private String convCode;
    /**
     * MessageMergeProfileHelper treats the value "G" as a group conversation and every other value
     * as a single chat.
     */
    private String entityType;
    /** the channel of the conversation (im_cc, im_bc, imba...) */
    private String identifierType;
    private String targetType;
    private String targetId;
    /**
     * A separate field from identifierType; both are stored exactly as set.
     */
    private String bizType;

    public String getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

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
