/*
 * Holds one pushed message as nine fields that types, values and setValues list in one shared
 * order, from sender id to the extra-info map. Getters and setters give plain access; the byte
 * array and the map are held by reference, not copied.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.Map;

/**
 * A message the server pushes (action 16777250): its sender, receiver, id, the sender's nick,
 * send time (seconds and milliseconds), message type (0 and 16 chat, 1 input status, 33 read flags,
 * 80 offline, 81 receipt), the packed message and its extra info.
 */
public class ImNtfImmessage extends MimscPackData {

    private String sendId_;
    private String msgToId_;
    private long msgId_;
    private String nickName_;
    /**
     * Whole seconds as an int; sendTimeMillis_ carries the millisecond value as a long.
     */
    private int sendTime_;
    private long sendTimeMillis_;
    private byte msgType_;
    private byte[] message_;
    private Map<String,String> extInfo_;

    public String getSendId() {
        return sendId_;
    }

    public void setSendId(String sendId) {
        this.sendId_ = sendId;
    }

    public String getMsgToId() {
        return msgToId_;
    }

    public void setMsgToId(String msgToId) {
        this.msgToId_ = msgToId;
    }

    public long getMsgId() {
        return msgId_;
    }

    public void setMsgId(long msgId) {
        this.msgId_ = msgId;
    }

    public String getNickName() {
        return nickName_;
    }

    public void setNickName(String nickName) {
        this.nickName_ = nickName;
    }

    public int getSendTime() {
        return sendTime_;
    }

    public void setSendTime(int sendTime) {
        this.sendTime_ = sendTime;
    }

    public long getSendTimeMillis() {
        return sendTimeMillis_;
    }

    public void setSendTimeMillis(long sendTimeMillis) {
        this.sendTimeMillis_ = sendTimeMillis;
    }

    public byte getMsgType() {
        return msgType_;
    }

    public void setMsgType(byte msgType) {
        this.msgType_ = msgType;
    }

    public byte[] getMessage() {
        return message_;
    }

    /**
     * Stores the caller's array itself, so later changes to it show in this object.
     */
    public void setMessage(byte[] message) {
        this.message_ = message;
    }

    public Map<String,String> getExtInfo() {
        return extInfo_;
    }

    public void setExtInfo(Map<String,String> extInfo) {
        this.extInfo_ = extInfo;
    }

    @Override
    protected byte[] types() {
        // Each tag pairs with the value at the same index in values(), e.g. index 7 BYTES with
        // message_.
        return new byte[] {STRING, STRING, LONG, STRING, INT, LONG, BYTE, BYTES, STRING_MAP};
    }

    @Override
    protected Object[] values() {
        return new Object[] {sendId_, msgToId_, msgId_, nickName_, sendTime_, sendTimeMillis_, msgType_, message_, extInfo_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        // Each cast must match the tag at that index; a null or differently boxed element at the
        // primitive indexes 2, 4, 5 and 6 throws on unboxing.
        sendId_ = (String) values[0];
        msgToId_ = (String) values[1];
        msgId_ = (Long) values[2];
        nickName_ = (String) values[3];
        sendTime_ = (Integer) values[4];
        sendTimeMillis_ = (Long) values[5];
        msgType_ = (Byte) values[6];
        message_ = (byte[]) values[7];
        // Unchecked cast: the map's entry types are not verified here.
        extInfo_ = (Map<String,String>) values[8];
    }
}
