/*
 * Holds one contact record: its ids, remark name, the spells and pingYin text, times, blacklist
 * flag, type strings, avatar, nick and a string-to-string extension map. It is filled either by
 * the sixteen-argument constructor, which assigns each field in declaration order, or by the
 * no-arg constructor and setters. No accessor validates or copies anything.
 */
package com.taobao.message.datasdk.orm.model;

import java.util.Map;

/**
 * Defines no equals or hashCode, so two instances are equal only when they are the same object,
 * even when every field matches.
 */
public class RelationPo {
    private Long id;
    /**
     * 联系人Id
     */
    private String relationId;

    private String identityType;
    /**
     * 备注名称
     */
    private String targetRemarkName;
    /**
     * 拼接的联系人信息
     */
    private String spells;

    private String pingYin;
    /**
     * 本地修改时间
     */
    private long modifyTime;
    /**
     * 服务端返回的创建时间
     */
    private long createTime;
    /**
     * 是否黑名单
     */
    private boolean isBlack;
    /**
     * 联系人类型
     */
    private String relationType;
    /**
     * 账号类型
     */
    private String targetAccountType;
    /**
     * 联系人业务类型
     */
    private String bizType;
    private String avatarURL;

    /**
     * Kept apart from modifyTime and createTime; nothing here derives it from either of them.
     */
    private long localTime;

    private String nick;

    /**
     * Stored and returned as the same map object, so changes made to the result of getExtInfo show
     * up in this record.
     */
    private Map<String, String> extInfo;

    /**
     * Arguments must come in exactly this order. Several neighbours share a type, such as the
     * String run from relationId to pingYin and the longs modifyTime and createTime, so a swapped
     * pair still compiles and lands in the wrong field.
     */
    public RelationPo(Long id, String relationId, String identityType, String targetRemarkName, String spells, String pingYin,
                      long modifyTime, long createTime, boolean isBlack, String relationType, String targetAccountType,
                      String bizType, String avatarURL, long localTime, String nick,Map<String, String> extInfo) {
        this.id = id;
        this.relationId = relationId;
        this.identityType = identityType;
        this.targetRemarkName = targetRemarkName;
        this.spells = spells;
        this.pingYin = pingYin;
        this.modifyTime = modifyTime;
        this.createTime = createTime;
        this.isBlack = isBlack;
        this.relationType = relationType;
        this.targetAccountType = targetAccountType;
        this.bizType = bizType;
        this.avatarURL = avatarURL;
        this.localTime = localTime;
        this.nick = nick;
        this.extInfo = extInfo;
    }

    /**
     * Leaves every reference null, the times at 0 and isBlack false until setters are called.
     */
    public RelationPo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * getIsBlack/setIsBlack and isBlack/setBlack are two accessor pairs over the one isBlack
     * field, so a value written through either pair is read back by both.
     */
    public boolean getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(boolean isBlack) {
        this.isBlack = isBlack;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;
    }

    public String getTargetAccountType() {
        return targetAccountType;
    }

    public void setTargetAccountType(String targetAccountType) {
        this.targetAccountType = targetAccountType;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public String getPingYin() {
        return pingYin;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
