/*
 * Bean that holds one conversation's display data, including name, avatar, last message and type
 * codes, in a form suited to storage and search. It has getters and setters only. It does not
 * override equals or hashCode, so two instances with the same fields are still different keys.
 * Unlike ConversationIdentifier, it keeps cvsType and bizType as strings.
 */
package com.taobao.message.service.inter.conversation.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 会话的展示数据（会话名、头像、最后消息等），存在会话展示表里，用于列表和按名字搜索。
 */
public class ConversationViewMap implements Serializable {

    private String convCode;

    private String conversationName;

    private String targetType;

    private String targetId;

    /**
     * Kept as a String here, while ConversationIdentifier keeps bizType as an int with -1 as a
     * special value, so copying between the two needs an explicit conversion.
     */
    private String bizType;

    private String searchTag;

    /**
     * A primitive long, so a view whose time was never set reads as 0 rather than null.
     */
    private long lastMsgTime;

    private String lastMsgId;

    private String avatarURL;

    private String identityType;

    /**
     * Also a String, unlike the int cvsType in ConversationIdentifier.
     */
    private String cvsType;

    private String entityType;

    /**
     * Values may be any Object, while profileExtMap and groupExtMap hold only strings.
     */
    private Map<String, Object> extMap;

    private Map<String, String> profileExtMap;

    private Map<String, String> groupExtMap;

    public String getConvCode() {
        return convCode;
    }

    public void setConvCode(String convCode) {
        this.convCode = convCode;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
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

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getCvsType() {
        return cvsType;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it change this view;
     * the same holds for the other two map getters.
     */
    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public Map<String, String> getProfileExtMap() {
        return profileExtMap;
    }

    public void setProfileExtMap(Map<String, String> profileExtMap) {
        this.profileExtMap = profileExtMap;
    }

    public Map<String, String> getGroupExtMap() {
        return groupExtMap;
    }

    public void setGroupExtMap(Map<String, String> groupExtMap) {
        this.groupExtMap = groupExtMap;
    }

    @Override
    public String toString() {
        // Prints only convCode, conversationName and lastMsgTime, so logs of this object show no
        // target, type, avatar or ext data.
        return "ConversationViewMap{convCode='" + convCode + "', conversationName='" + conversationName + "', lastMsgTime=" + lastMsgTime + "}";
    }
}
