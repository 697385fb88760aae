/*
 * Value object that names a conversation by four parts: the other side's target, cvsType, bizType
 * and entityType. equals and hashCode both use exactly these four, so instances work as hash keys
 * only while none of the four changes. The two obtain factories build instances, and the
 * four-argument one calls the two-argument one before filling in the ints. clone returns a fresh
 * instance with its own cloned target.
 */
package com.taobao.message.service.inter.conversation.model;

import com.taobao.message.service.inter.Target;

import java.io.Serializable;

/**
 * 会话的业务标识：对方 target、会话类型、业务类型和实体类型。equals/hashCode 用这四个值。
 */
public class ConversationIdentifier implements Serializable, Cloneable {

    private Target target;

    private int cvsType;

    /** -1 表示本地会话 */
    private int bizType = -1;

    private String entityType;

    public ConversationIdentifier() {
    }

    /**
     * Leaves cvsType at 0 and bizType at -1, so the result is not equal to an identifier with the
     * same target and entityType but other type values.
     */
    public static ConversationIdentifier obtain(Target target, String entityType) {
        ConversationIdentifier identifier = new ConversationIdentifier();
        identifier.target = target;
        identifier.entityType = entityType;
        return identifier;
    }

    public static ConversationIdentifier obtain(Target target, int cvsType, int bizType, String entityType) {
        ConversationIdentifier identifier = obtain(target, entityType);
        identifier.cvsType = cvsType;
        identifier.bizType = bizType;
        return identifier;
    }

    public Target getTarget() {
        return target;
    }

    /**
     * Each setter changes a field that equals and hashCode read, so changing an identifier already
     * stored as a map key or set element makes that entry unreachable by lookup.
     */
    public void setTarget(Target target) {
        this.target = target;
    }

    public int getCvsType() {
        return cvsType;
    }

    public void setCvsType(int cvsType) {
        this.cvsType = cvsType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConversationIdentifier)) {
            return false;
        }
        ConversationIdentifier other = (ConversationIdentifier) o;
        return cvsType == other.cvsType && bizType == other.bizType
                && (target == null ? other.target == null : target.equals(other.target))
                && (entityType == null ? other.entityType == null : entityType.equals(other.entityType));
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the same four fields that equals compares; for example,
        // a null target, cvsType 1, bizType -1 and a null entityType give 0, then 1, then 30, then
        // 930.
        int result = target == null ? 0 : target.hashCode();
        result = 31 * result + cvsType;
        result = 31 * result + bizType;
        result = 31 * result + (entityType == null ? 0 : entityType.hashCode());
        return result;
    }

    @Override
    public ConversationIdentifier clone() {
        // Goes through obtain rather than super.clone, so the copy gets its own Target from
        // target.clone() and a null target stays null; the immutable entityType string is shared.
        return obtain(target == null ? null : target.clone(), cvsType, bizType, entityType);
    }

    @Override
    public String toString() {
        return "ConversationIdentifier{target=" + target + ", cvsType=" + cvsType + ", bizType=" + bizType
                + ", entityType='" + entityType + "'}";
    }
}
