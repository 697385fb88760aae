/*
 * Models one chat message as a serializable, cloneable bean: its MsgCode identity, times, sender
 * and receiver, owning conversation, reminder and unread info, body and raw data, status codes and
 * three extension maps. Identity rests only on msgCode, which equals and hashCode both compare.
 * The three maps start as empty HashMaps. The key/value setters and getViewMap recreate a map when
 * it is null. The package-private id is reached from outside the class through MessageHelper.
 */
package com.taobao.message.service.inter.message.model;

import android.support.annotation.NonNull;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 消息model
 *
 */

public class Message implements Serializable ,Cloneable{


    private MsgCode msgCode;//由消息框架生成并维护的唯一属性，作为该消息的标识

    private long sendTime; //写入时间 , 与会话内消息排序对应

    private long modifyTime; //修改时间，操作时间戳

    private Target sender;  //发送者

    private Target receiver; //接受者

    private ConversationIdentifier conversationIdentifier; //表示该消息所属的会话

    private ConversationCode convCode; //表示该消息对应会话

    private MessageReminder messageReminder; //消息提醒

    private UnReadInfo unReadInfo; //消息未读信息

    private BaseMsgBody msgContent;//消息体

    private String msgData;

    private int msgType; //消息类型

    private int deleteStatus;

    private int sendStatus;

    /**
     * Starts as an empty map, but setExtInfo(Map) stores whatever it is given, null included, so
     * getExtInfo can return null afterwards.
     */
    private Map<String,Object> extInfo = new HashMap<>();

    private String summary;

    private String tag;

    private String searchTag; //for search index

    private String  searchText; //#专属消息模型字段# 该字段用来存储textMessage的MessageText类中的text的值便于查询。

    private long sortedTime; //用来站内有序的时间 keyvalue通过转换得到

    private Map<String,Object> viewMap = new HashMap<>(); //扩展字段，保存一些序列化时如果没有不能复原的消息

    private Map<String,String> localData = new HashMap<>(); //本地

    public Message() {
        
    }

    /**
     * Sets only the receiver; the conversation identifier and code stay null until set.
     */
    public Message(@NonNull Target receiver) {
        this.setReceiver(receiver);
    }

    /**
     * The receiver is derived by passing the identifier's target to Target.obtain, and the
     * identifier itself is stored as well. A null identifier throws NullPointerException on the
     * getTarget call.
     */
    public Message(@NonNull ConversationIdentifier conversationIdentifier) {
        this.setReceiver(Target.obtain(conversationIdentifier.getTarget()));
        this.setConversationIdentifier(conversationIdentifier);
    }

    public MsgCode getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(MsgCode msgCode) {
        this.msgCode = msgCode;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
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

    public Target getReceiver() {
        return receiver;
    }

    public void setReceiver(Target receiver) {
        this.receiver = receiver;
    }

    public ConversationCode getConvCode() {
        return convCode;
    }

    public void setConvCode(ConversationCode convCode) {
        this.convCode = convCode;
    }

    public BaseMsgBody getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(BaseMsgBody msgContent) {
        this.msgContent = msgContent;
    }

    public UnReadInfo getUnReadInfo() { return unReadInfo; }

    public void setUnReadInfo(UnReadInfo unReadInfo) { this.unReadInfo = unReadInfo; }

    public String getMsgData() { return msgData; }

    public void setMsgData(String msgData) { this.msgData = msgData; }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Map<String,Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String,Object> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Adds or replaces one entry, first creating a new map if an earlier setExtInfo(null) left
     * none.
     */
    public void setExtInfo(String key, Object value){
        if (extInfo == null){
            extInfo = new HashMap<>();
        }
        extInfo.put(key,value);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }
    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public String getSearchTag() { return searchTag; }

    public String getSearchText() { return searchText; }

    public void setSearchText(String searchText) { this.searchText = searchText; }

    public void setSearchTag(String searchTag) { this.searchTag = searchTag; }

    public long getSortedTime() { return sortedTime; }

    public void setSortedTime(long sortedTime) {this.sortedTime = sortedTime;}

    public MessageReminder getMessageReminder() {
        return messageReminder;
    }

    public void setMessageReminder(MessageReminder messageReminder) {
        this.messageReminder = messageReminder;
    }


    /**
     * Never returns null: a missing map is replaced by an empty one that is kept, so entries put
     * into the result persist.
     */
    public Map<String, Object> getViewMap() {
        if(viewMap==null){
            viewMap = new HashMap<>();
        }
        return viewMap;
    }

    /**
     * A null argument is ignored and the current map kept, unlike setExtInfo and setLocalData,
     * which store null as given.
     */
    public void setViewMap(Map<String, Object> viewMap) {
        if(viewMap==null){
            return;
        }
        this.viewMap = viewMap;
    }

    public void setViewMap(String key, Object value){
        if (viewMap == null){
            viewMap = new HashMap<>();
        }
        viewMap.put(key,value);
    }

    /**
     * Returns the stored map itself, which is null after setLocalData(null).
     */
    public Map<String, String> getLocalData() {
        return localData;
    }

    public void setLocalData(Map<String, String> localData) {
        this.localData = localData;
    }

    /**
     * 仅供数据库查询机制使用
     */
    private Long id;
    /**
     * Package-private, so only code in this package, such as MessageHelper, can read or write the
     * database id.
     */
    Long getId() { return id; }
    void setId(Long id) { this.id = id; }

    /**
     * Shallow copy through Object.clone: the copy shares the same maps, targets, body and other
     * object fields with the original. Putting into the copy's extInfo therefore also changes the
     * original's. If cloning throws, the same instance is returned instead of a copy.
     */
    @Override
    public Message clone() {
        try {
            return (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
    /**
     * Two messages are equal when their msgCode values are equal or both null, whatever their
     * other fields hold. hashCode uses the same field and gives 0 for a null code, so the pair
     * stays consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        return msgCode != null ? msgCode.equals(message.msgCode) : message.msgCode == null;
    }

    @Override
    public int hashCode() {
        return msgCode != null ? msgCode.hashCode() : 0;
    }

    /**
     * Prints the identity, timing, routing, status and id fields. The body, the three maps, the
     * search fields and sortedTime are left out.
     */
    @Override
    public String toString() {
        return "Message{" +
                "msgCode=" + msgCode +
                ", sendTime=" + sendTime +
                ", modifyTime=" + modifyTime +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", conversationIdentifier=" + conversationIdentifier +
                ", convCode=" + convCode +
                ", messageReminder=" + messageReminder +
                ", unReadInfo=" + unReadInfo +
                ", msgData='" + msgData + '\'' +
                ", summary='" + summary + '\'' +
                ", tag='" + tag + '\'' +
                ", msgType=" + msgType +
                ", deleteStatus=" + deleteStatus +
                ", sendStatus=" + sendStatus +
                ", id=" + id +
                '}';
    }
}
