/*
 * Holds the last message of a recent conversation as a plain mutable bean. Each field is set and
 * read through its own setter and getter with no checks, and the object is carried inside a
 * contact record as that record's lastMessage.
 */
package com.taobao.message.wangxin.business.conversation.remote;

import java.util.Date;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 最后联系人的最后一条消息 domain
 * 云适配新的获取联系人列表接口字段中一个重要的结构体，与ContactAmpUser需要一起返回
 */
public class ContactAmpMessage implements IMTOPDataObject{

    /**
     * 消息类型
     */
    private String lastMessageType;

    /**
     * 最后一条消息ID
     */
    private String msgId;

    /**
     * 最后一位会话消息时间
     */
    private Date sendTime;

    /**
     * 最后一条消息内容
     */
    private String lastMessage;

    /**
     * 最后一条消息方向
     */
    private Integer direction;

    /**
     * 语音消息时长
     */
    private Integer duration;

    /**
     * 消息源头标记信息
     */
    private String sourceIcon;

    /**
     * 消息展示模板名称
     */
    private String contentTemplet;




    /**
     * 消息的wwFullMsg字段
     */
    private String wwFullMsg;

    /**
     * 消息对应的消息类型
     */
    private String wwType;

    public String getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(String lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned object also changes this
     * bean's send time. It is null until set.
     */
    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * This is a boxed Integer, so it returns null when the direction was never set. Unboxing it
     * into an int without a null check throws NullPointerException.
     */
    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    /**
     * Also a boxed Integer that stays null unless set, so callers need the same null check as for
     * direction.
     */
    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public String getContentTemplet() {
        return contentTemplet;
    }

    public void setContentTemplet(String contentTemplet) {
        this.contentTemplet = contentTemplet;
    }

    /**
     * wwFullMsg and wwType are kept as separate raw strings alongside lastMessage and
     * lastMessageType, and nothing here keeps the pairs in step.
     */
    public String getWwFullMsg() {
        return wwFullMsg;
    }

    public void setWwFullMsg(String wwFullMsg) {
        this.wwFullMsg = wwFullMsg;
    }

    public String getWwType() {
        return wwType;
    }

    public void setWwType(String wwType) {
        this.wwType = wwType;
    }

}
