/*
 * Mutable bag of conversation-view attributes drawn from several sources. It holds entity fields
 * such as biz type, last message and target, searchable fields such as code, name and tag, a
 * profile avatar, and three open-ended extension maps for profile, group and conversation data.
 * The scalar fields are plain getter and setter pairs that start as null or 0. The three map
 * getters create an empty HashMap on first read, so callers can put entries without a null check,
 * while the setters store whatever map they are given.
 */
package com.taobao.message.datasdk.facade.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 对应到ConversationView中的一些属性或者扩展字段的集合
 *
 */
public class ConversationViewMap {
    /**
     * ConversationView 对应到实体表的一些字段
     */
    private String identityType;
    private String bizType;
    private String lastMsgId;
    /**
     * This field is a primitive, so an unset time reads as 0 rather than null.
     */
    private long lastMsgTime;
    private String entityType;
    private String targetType;
    private String targetId;

    /**
     * ConversationView 对应到可搜索表里的一些字段
     */
    private String convCode;
    private String conversationName;
    private String searchTag;
    private String cvsType;

    /**
     * profile 的字段放在这里
     */
    private String avatarURL;
    private Map<String, String> profileExtMap;

    /**
     * group表额外的字段
     */
    private Map<String, String> groupExtMap;

    /**
     * conversation表扩展字段
     */
    private Map<String, Object> extMap;

    /**
     * Creates the map on the first call and keeps it. Later calls return the same instance, so
     * entries put into the returned map stay with this object.
     */
    public Map<String, Object> getExtMap() {
        if(this.extMap == null){
            this.extMap = new HashMap<>();
        }
        return extMap;
    }

    /**
     * Stores the given map itself, and callers that keep a reference see later changes. Passing
     * null makes the next getExtMap call start a fresh empty map.
     */
    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    /**
     * Uses the same lazy creation as getExtMap, for profile extras with string keys and values.
     */
    public Map<String, String> getProfileExtMap() {
        if(this.profileExtMap == null){
            this.profileExtMap = new HashMap<>();
        }
        return profileExtMap;
    }

    public void setProfileExtMap(Map<String, String> profileExtMap) {
        this.profileExtMap = profileExtMap;
    }


    /**
     * Uses the same lazy creation as getExtMap, for group extras.
     */
    public Map<String, String> getGroupExtMap() {
        if(this.groupExtMap == null){
            this.groupExtMap = new HashMap<>();
        }
        return groupExtMap;
    }

    public void setGroupExtMap(Map<String, String> groupExtMap) {
        this.groupExtMap = groupExtMap;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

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

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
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
}
