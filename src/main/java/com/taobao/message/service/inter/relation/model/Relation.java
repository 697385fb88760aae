/*
 * Bean for one relation with another account: target id and account type, business type, remark
 * name, relation type, a blacklist flag, spells, three timestamps and string ext info. It has no
 * equality override, so lists of relations compare by identity.
 */
package com.taobao.message.service.inter.relation.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友关系：对方账号、业务类型、备注名、关系类型、是否拉黑。
 */
public class Relation implements Serializable {

    private String targetId;

    private String targetAccountType;

    private String bizType;

    private String targetRemarkName;

    private String relationType;

    /**
     * Primitive boolean, so an unset relation reads as not blacklisted.
     */
    private boolean black;

    private String spells;

    /**
     * createTime, modifyTime and localTime are primitive longs and read 0 until set.
     */
    private long createTime;

    private long modifyTime;

    private long localTime;

    /**
     * Starts as an empty HashMap, so getExtInfo returns a non-null map unless setExtInfo(null) was
     * called.
     */
    private Map<String, String> extInfo = new HashMap<>();

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAccountType() {
        return targetAccountType;
    }

    public void setTargetAccountType(String targetAccountType) {
        this.targetAccountType = targetAccountType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public boolean isBlack() {
        return black;
    }

    public void setBlack(boolean black) {
        this.black = black;
    }

    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // Leaves out spells, all three timestamps and extInfo.
        return "Relation{" + "targetId=" + targetId + ", " + "targetAccountType=" + targetAccountType + ", " + "bizType=" + bizType + ", " + "targetRemarkName=" + targetRemarkName + ", " + "relationType=" + relationType + ", " + "black=" + black + "}";
    }
}
