/*
 * Local model of one relation to a target account, with plain getters and setters over its
 * attributes and a lazily created string map for extra data. Identity rests on targetId alone.
 * equals and hashCode therefore treat two records with the same targetId as the same even when
 * every other field differs, which decides what sets and map keys keep.
 */
package com.taobao.message.datasdk.ext.relation;

import java.util.HashMap;
import java.util.Map;

public class Relation {
    private String targetId;
    private String targetAccountType;
    private String relationType;
    private String bizType;
    private String targetRemarkName;
    private String spells;
    private boolean isBlack;
    private long createTime;
    private long modifyTime;
    private long localTime;

    private Map<String, String> extInfo;

    /**
     * Only targetId is compared: two null ids are equal, and a null id never equals a non-null
     * one. The exact-class check means an instance of a subclass is never equal to a Relation.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (Relation.class != obj.getClass()) {
            return false;
        }
        Relation other = (Relation) obj;
        if (this.targetId == null) {
            if (other.targetId != null) {
                return false;
            }
        } else if (!this.targetId.equals(other.targetId)) {
            return false;
        }
        return true;
    }

    /**
     * Creates an empty HashMap on first access, so callers can put into the result directly. After
     * setExtInfo(null), the next call creates a fresh map.
     */
    public Map<String, String> getExtInfo() {
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        return extInfo;
    }

    public String getBizType() {
        return bizType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getRelationType() {
        return relationType;
    }

    public String getSpells() {
        return spells;
    }

    public String getTargetAccountType() {
        return targetAccountType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetRemarkName() {
        return targetRemarkName;
    }

    /**
     * Hashes targetId only, to match equals. With a null id the result is 31, since 31 * 1 + 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((targetId == null) ? 0 : targetId.hashCode());
        return result;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public void setTargetAccountType(String targetAccountType) {
        this.targetAccountType = targetAccountType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetRemarkName(String targetRemarkName) {
        this.targetRemarkName = targetRemarkName;
    }

}
