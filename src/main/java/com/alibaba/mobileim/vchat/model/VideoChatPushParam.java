package com.alibaba.mobileim.vchat.model;

import com.taobao.message.service.inter.message.model.Message;

/**
 * A video chat notice that came as a custom message (ModelConverter reads it): when and by whom it
 * was sent, in which conversation, the message itself, and its content: the kind of notice, the
 * caller and the room, the caller's avatar, nick and introduction, the title, toast and text, and
 * the receiver.
 */
public class VideoChatPushParam {

    private long sendTime;
    private String senderTargetId;
    private String convTargetId;
    private Message originalMessage;
    private int customType;
    private String senderId;
    private String roomId;
    private String avatarUrl;
    private String nick;
    private String introduction;
    private String title;
    private String toast;
    private String message;
    private String receiverId;

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSenderTargetId(String senderTargetId) {
        this.senderTargetId = senderTargetId;
    }

    public void setConvTargetId(String convTargetId) {
        this.convTargetId = convTargetId;
    }

    public void setOriginalMessage(Message originalMessage) {
        this.originalMessage = originalMessage;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }
}
