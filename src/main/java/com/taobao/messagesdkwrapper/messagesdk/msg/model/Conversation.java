/*
 * Holds one conversation's state: its code, identifier, channel, ordering time, content, remind
 * type, position, status and three key-value maps. localExt and viewMap are created lazily by
 * their getters. ext is returned as stored and can be null. Apart from orderTime, the fields have
 * no setters in this class.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话：会话 code、标识、所属通道和排序时间、会话内容，扩展字段（ext 随会话存储，localExt 只在本地）和供界面展示的 viewMap
 */
@Keep
public class Conversation implements Serializable {

    private String conversationCode;
    private ConversationIdentifier conversationIdentifier;
    private String channelType;
    private long orderTime;
    private ConversationContent conversationContent;
    /**
     * Unlike localExt and viewMap, ext has no lazy creation, so getExt returns null until the
     * field is filled.
     */
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    private Map<String, Object> viewMap;
    private int position;
    private int remindType;
    private int status;

    /**
     * Leaves every field at its default, so conversationContent is null here, unlike with the
     * three-argument constructor.
     */
    public Conversation() {
    }

    public Conversation(String conversationCode, ConversationIdentifier conversationIdentifier, String channelType) {
        this.conversationCode = conversationCode;
        this.conversationIdentifier = conversationIdentifier;
        this.channelType = channelType;
        // Starts with an empty content, so getConversationContent on a newly built conversation
        // returns an object with unread count 0 instead of null.
        this.conversationContent = new ConversationContent();
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public String getChannelType() {
        return channelType;
    }

    public int getRemindType() {
        return remindType;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public ConversationContent getConversationContent() {
        return conversationContent;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    /**
     * The conversation's local ext; a conversation always carries one (an empty map when nothing is set).
     */
    public Map<String, Object> getLocalExt() {
        if (localExt == null) {
            localExt = new HashMap<>();
        }
        return localExt;
    }

    /**
     * The conversation's view map; a conversation always carries one, as a message does (its
     * readers, such as the chat title, look values up in it directly).
     */
    public Map<String, Object> getViewMap() {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        return viewMap;
    }

    /**
     * Goes through getViewMap rather than the field so that the first put creates the map; a
     * second put with the same key replaces the earlier value.
     */
    public void setViewMapValue(String key, Object value) {
        getViewMap().put(key, value);
    }

    /**
     * Prints only the code and the identifier; content, maps, times and status are left out.
     */
    @Override
    public String toString() {
        return "Conversation{" +
                "conversationCode='" + conversationCode + '\'' +
                ", conversationIdentifier=" + conversationIdentifier +
                '}';
    }

    public int getStatus() {
        return status;
    }
}
