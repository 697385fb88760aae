/*
 * Plain serializable holder for a command's routing targets, conversation type, expiry, payload,
 * message type, extras and namespace, read and written through paired getters and setters that
 * perform no checks.
 */
package com.taobao.message.datasdk.ext.command;

import java.io.Serializable;
import java.util.Map;

/**
 * 数据结构定义，消息正文内容是Data字段，不同的消息类型需要在data中自行填入自定义数据结构
 *
 */
public class Command implements Serializable {

    private String entityType;
    /**
     * The target maps are stored and returned by reference, so changes a caller makes to a map it
     * passed in or got back show up in this Command.
     */
    private Map<String,String> sendTarget;
    private Map<String,String> cvsTarget;
    private Map<String,String> receiverTarget;
    private String cvsType;
    /**
     * Boxed numbers let an unset value stay null instead of 0, so readers must null-check before
     * unboxing.
     */
    private Long expireTime;
    private String data;
    private Integer msgType;
    /**
     * Java serialization of a Command fails unless every map assigned here and to the target
     * fields is itself serializable.
     */
    private Map<String,String> ext;
    private Integer namespace;

    public Map<String, String> getCvsTarget() {
        return cvsTarget;
    }

    public String getCvsType() {
        return cvsType;
    }

    public String getData() {
        return data;
    }

    public String getEntityType() {
        return entityType;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public Integer getNamespace() {
        return namespace;
    }

    public Map<String, String> getReceiverTarget() {
        return receiverTarget;
    }

    public Map<String, String> getSendTarget() {
        return sendTarget;
    }

    public void setCvsTarget(Map<String, String> cvsTarget) {
        this.cvsTarget = cvsTarget;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public void setNamespace(Integer namespace) {
        this.namespace = namespace;
    }

    public void setReceiverTarget(Map<String, String> receiverTarget) {
        this.receiverTarget = receiverTarget;
    }

    public void setSendTarget(Map<String, String> sendTarget) {
        this.sendTarget = sendTarget;
    }
}
