/*
 * Builds an outgoing message request from nine fields; the app id comes from the constructor, the
 * rest from setters, and types, values and setValues list them in one order starting with the app
 * id.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.Map;

/**
 * Request of command 16777249: sends a message (type 1 stored for offline delivery, 0 not) of a
 * message type (0 chat, 1 input status, 2 receipt, 0x50 withdraw) to a target, with the sender's
 * nick, the packed message, the device type and the message's extra info.
 */
public class ImReqSendimmessage extends MimscPackData {

    private int appId_;
    private long msgId_;
    private String targetId_;
    private String nickName_;
    private byte type_;
    private byte msgType_;
    private byte[] message_;
    private byte devtype_;
    private Map<String,String> msgExInfo_;

    /**
     * There is no no-argument constructor, so every instance starts with an app id; setAppId can
     * still change it.
     */
    public ImReqSendimmessage(int appId) {
        this.appId_ = appId;
    }

    public int getAppId() {
        return appId_;
    }

    public void setAppId(int appId) {
        this.appId_ = appId;
    }

    public long getMsgId() {
        return msgId_;
    }

    public void setMsgId(long msgId) {
        this.msgId_ = msgId;
    }

    public String getTargetId() {
        return targetId_;
    }

    public void setTargetId(String targetId) {
        this.targetId_ = targetId;
    }

    public String getNickName() {
        return nickName_;
    }

    public void setNickName(String nickName) {
        this.nickName_ = nickName;
    }

    public byte getType() {
        return type_;
    }

    public void setType(byte type) {
        this.type_ = type;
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
     * Keeps the caller's array, not a copy.
     */
    public void setMessage(byte[] message) {
        this.message_ = message;
    }

    public byte getDevtype() {
        return devtype_;
    }

    public void setDevtype(byte devtype) {
        this.devtype_ = devtype;
    }

    public Map<String,String> getMsgExInfo() {
        return msgExInfo_;
    }

    public void setMsgExInfo(Map<String,String> msgExInfo) {
        this.msgExInfo_ = msgExInfo;
    }

    @Override
    protected byte[] types() {
        // Positions are fixed, e.g. index 6 is BYTES for message_ and index 7 BYTE for devtype_;
        // values() must return the items at the same positions.
        return new byte[] {INT, LONG, STRING, STRING, BYTE, BYTE, BYTES, BYTE, STRING_MAP};
    }

    @Override
    protected Object[] values() {
        // Byte fields are boxed as Byte, ints as Integer and longs as Long, the types setValues
        // casts back to.
        return new Object[] {appId_, msgId_, targetId_, nickName_, type_, msgType_, message_, devtype_, msgExInfo_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        appId_ = (Integer) values[0];
        msgId_ = (Long) values[1];
        targetId_ = (String) values[2];
        nickName_ = (String) values[3];
        // Indexes 4, 5 and 7 are all bytes, so swapping them is not caught by the casts.
        type_ = (Byte) values[4];
        msgType_ = (Byte) values[5];
        message_ = (byte[]) values[6];
        devtype_ = (Byte) values[7];
        // Unchecked cast; a null map is kept as null.
        msgExInfo_ = (Map<String,String>) values[8];
    }
}
