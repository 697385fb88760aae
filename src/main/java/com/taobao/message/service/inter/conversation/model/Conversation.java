/*
 * Models one conversation: its code and identifier, data source type, display content, reminder
 * type, status, pin position and modify time, plus free-form ext, view and local data maps.
 * Identity is the conversation code alone, so two objects with the same code are equal whatever
 * else differs. The local data map and the id are package-private; outside code reaches them
 * through ConversationHelper.
 */
package com.taobao.message.service.inter.conversation.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话 model。equals/hashCode 只用 convCode。
 */
public class Conversation implements Serializable {

    private ConversationCode convCode;

    private ConversationIdentifier conversationIdentifier;

    /**
     * The data source type; ConversationClassify groups conversations by this value.
     */
    private String identifierType;

    /**
     * Starts as an empty ConversationContent, so getConvContent is non-null unless null is set
     * explicitly.
     */
    private ConversationContent convContent = new ConversationContent();

    private String conversationData;

    private int remindType;

    /** 0 正常，1 已删除 */
    private int status;

    private int position;

    private long modifyTime;

    private Map<String, Object> extInfo = new HashMap<>();

    /**
     * Starts empty. setViewMap may replace it with null, in which case putViewMap creates a new
     * map.
     */
    private Map<String, Object> viewMap = new HashMap<>();

    /**
     * Holds entries such as "unread_number", which ConversationHelper reads before the content's
     * own unread count.
     */
    private Map<String, String> localData = new HashMap<>();

    /**
     * A boxed Long, so it can be null; ConversationHelper.getId passes that null through.
     */
    private Long id;

    public Conversation() {
    }

    public ConversationCode getConvCode() {
        return convCode;
    }

    public void setConvCode(ConversationCode convCode) {
        this.convCode = convCode;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public ConversationContent getConvContent() {
        return convContent;
    }

    public void setConvContent(ConversationContent convContent) {
        this.convContent = convContent;
    }

    public String getConversationData() {
        return conversationData;
    }

    public void setConversationData(String conversationData) {
        this.conversationData = conversationData;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    public void putViewMap(String key, Object value) {
        // Covers a null map left behind by setViewMap(null).
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        viewMap.put(key, value);
    }

    /**
     * Package-private. Outside code goes through ConversationHelper, whose setter passes the map
     * through CollectionUtil.mapClone first.
     */
    Map<String, String> getLocalData() {
        return localData;
    }

    void setLocalData(Map<String, String> localData) {
        this.localData = localData;
    }

    Long getId() {
        return id;
    }

    void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        // Only convCode is compared. For example, two objects with code "a" but different status
        // are equal, and two objects with null codes are equal too.
        ConversationCode other = ((Conversation) o).convCode;
        return convCode == null ? other == null : convCode.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null code hashes to 0, and equal codes give equal hashes.
        return convCode == null ? 0 : convCode.hashCode();
    }

    @Override
    public String toString() {
        return "Conversation{convCode=" + convCode + ", identifier=" + conversationIdentifier + ", status=" + status
                + ", content=" + convContent + "}";
    }
}
