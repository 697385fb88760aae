/*
 * Value object keyed on its two strings: obtain builds one, and equals and hashCode both compare
 * type and id, with null counting as a value.
 */
package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 会话或消息的一端：类型（targetType）和 id（targetId）
 */
@Keep
public class Target implements Serializable {

    private String targetType;
    private String targetId;

    /** A target known by its id only (a group), with no type. */
    public static Target obtain(String targetId) {
        // Such a target equals Target.obtain(null, id), never a typed target with the same id.
        Target target = new Target();
        target.targetId = targetId;
        return target;
    }

    public static Target obtain(String targetType, String targetId) {
        Target target = new Target();
        target.targetType = targetType;
        target.targetId = targetId;
        return target;
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * The setters change fields that hashCode reads, so a Target must not be changed while it sits
     * in a HashMap or HashSet.
     */
    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Target)) {
            return false;
        }
        Target other = (Target) o;
        return (targetType == null ? other.targetType == null : targetType.equals(other.targetType))
                && (targetId == null ? other.targetId == null : targetId.equals(other.targetId));
    }

    @Override
    public int hashCode() {
        // Example: type null and id "a" give 31 * 0 + "a".hashCode() = 97.
        return 31 * (targetType == null ? 0 : targetType.hashCode()) + (targetId == null ? 0 : targetId.hashCode());
    }

    @Override
    public String toString() {
        return "Target{" +
                "targetType='" + targetType + '\'' +
                ", targetId='" + targetId + '\'' +
                '}';
    }
}
