/*
 * Plain data holder for a conversation's display row: name, target, type codes, last-message time
 * and id, avatar, search tag, spelling forms and three extension maps. It has no logic beyond a
 * no-argument constructor, a constructor taking every field, and one getter and setter per field.
 * Values, maps included, are stored and returned by reference.
 */
package com.taobao.message.datasdk.orm.model;

import java.util.Map;

public class ConversationViewMapPo {
    private Long id;

    private String convCode;

    private String conversationName;

    private String targetType;

    private String targetId;

    /**
     * bizType is a String here, while ConversationPO keeps bizType as an int. Any conversion
     * between the two happens outside this class.
     */
    private String bizType;

    private String searchTag;

    /**
     * A primitive long, so an unset time reads as 0 rather than null.
     */
    private long lastMessageTime;

    private String lastMsgId;

    private String avatarURL;

    private String identityType;

    /**
     * Held as a String, like bizType, unlike the int cvsType in ConversationPO.
     */
    private String cvsType;

    private String entityType;

    //基础信息扩展参数
    private Map<String, Object> extMap;

    private String spells;

    private String pingYin;

    //基础信息扩展参数
    private Map<String, String> profileExtMap;

    //基础信息扩展参数
    private Map<String, String> groupExtMap;

    /**
     * Leaves every object field null and lastMessageTime at 0.
     */
    public ConversationViewMapPo() {

    }

    /**
     * Parameter order differs from field order. spells and pingYin come before extMap, and the
     * three maps come last, so positional callers must follow this signature, not the field list.
     */
    public ConversationViewMapPo(Long id, String convCode, String conversationName,
                                 String targetType, String targetId, String bizType, String searchTag,
                                 long lastMessageTime, String lastMsgId, String avatarURL, String identityType,
                                 String cvsType, String entityType, String spells, String pingYin, Map<String, Object> extMap,
                                 Map<String, String> profileExtMap, Map<String, String> groupExtMap) {
        this.id = id;
        this.convCode = convCode;
        this.conversationName = conversationName;
        this.targetType = targetType;
        this.targetId = targetId;
        this.bizType = bizType;
        this.searchTag = searchTag;
        this.lastMessageTime = lastMessageTime;
        this.lastMsgId = lastMsgId;
        this.avatarURL = avatarURL;
        this.identityType = identityType;
        this.cvsType = cvsType;
        this.entityType = entityType;
        this.spells = spells;
        this.pingYin = pingYin;
        // The three maps are kept as passed in, so later changes by the caller show through the
        // getters.
        this.extMap = extMap;
        this.profileExtMap = profileExtMap;
        this.groupExtMap = groupExtMap;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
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

    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public String getPingYin() {
        return pingYin;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    /**
     * Returns the stored map itself, so edits by the caller change this object's data.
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
}
