/*
 * Holds one message: its MsgCode, conversation code, sender and receiver, type, status, self
 * state, times, summary, receiver state and four maps. ext, localExt and viewMap are created
 * lazily by their getters. originalData is returned as stored and may be null. Setters replace
 * whole fields and maps, while setExtValue adds single entries to ext.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息：标识、所属会话、发送者、类型、状态和时间，原始内容（originalData）、摘要，
 * 以及扩展字段（ext 随消息存储，localExt 只在本地，viewMap 供界面展示）
 */
@Keep
public class Message implements Serializable {

    private MsgCode code;
    private String conversationCode;
    private Target sender;
    private Target receiver;
    private long modifyTime;
    private int msgType;
    private int status;
    private int selfState;
    private long sendTime;
    /**
     * Set and read separately from sendTime; this class derives neither time from the other.
     */
    private long sortTimeMicrosecond;
    private String summary;
    private Map<String, Object> originalData;
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    private Map<String, Object> viewMap;

    /**
     * Leaves code null, as Message(null) does, and leaves every map unset until its getter or
     * setter runs.
     */
    public Message() {
    }

    /**
     * A message with the given code; a message being built to send has none yet (null).
     */
    public Message(MsgCode code) {
        this.code = code;
    }

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public Target getReceiver() {
        return receiver;
    }

    public void setReceiver(Target receiver) {
        this.receiver = receiver;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Target getSender() {
        return sender;
    }

    public void setSender(Target sender) {
        this.sender = sender;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelfState() {
        return selfState;
    }

    public void setSelfState(int selfState) {
        this.selfState = selfState;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSortTimeMicrosecond(long sortTimeMicrosecond) {
        this.sortTimeMicrosecond = sortTimeMicrosecond;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Map<String, Object> getOriginalData() {
        // Not created lazily; returns null until setOriginalData is called.
        return originalData;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }

    public Map<String, Object> getExt() {
        // The first call stores a new empty map. Later calls return that same instance, so entries
        // put through the returned map stay on the message.
        if (ext == null) {
            ext = new HashMap<>();
        }
        return ext;
    }

    /**
     * Passing null clears ext; the next getExt or setExtValue then replaces it with a new empty
     * map.
     */
    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    /**
     * Puts one value into ext, creating the map when there is none yet.
     */
    public void setExtValue(String key, Object value) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(key, value);
    }

    public Map<String, Object> getLocalExt() {
        if (localExt == null) {
            localExt = new HashMap<>();
        }
        return localExt;
    }

    /**
     * Passing null clears localExt; the next getLocalExt creates a new empty map.
     */
    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }

    public Map<String, Object> getViewMap() {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        return viewMap;
    }

    /**
     * Stores the given instance under a wider type without copying it, so entries later added
     * through getViewMap appear in the caller's map as well.
     */
    @SuppressWarnings("unchecked")
    public void setViewMap(Map<String, ?> viewMap) {
        this.viewMap = (Map<String, Object>) viewMap;
    }

    /**
     * Omits receiver, summary, times other than sendTime, receiver state and all maps.
     */
    @Override
    public String toString() {
        return "Message{" +
                "code=" + code +
                ", conversationCode='" + conversationCode + '\'' +
                ", sender=" + sender +
                ", msgType=" + msgType +
                ", status=" + status +
                ", sendTime=" + sendTime +
                '}';
    }

    /**
     * Null until setReceiverState is called; there is no lazy creation here.
     */
    private MessageReceiverState receiverState;

    public long getSortTimeMicrosecond() {
        return sortTimeMicrosecond;
    }

    public MessageReceiverState getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(MessageReceiverState receiverState) {
        this.receiverState = receiverState;
    }
}
