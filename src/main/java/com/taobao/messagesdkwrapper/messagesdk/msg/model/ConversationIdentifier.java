/*
 * Identifies a conversation by target, bizType and entityType, and carries an optional
 * createContext map. equals and hashCode use the same three fields, so identifiers that differ
 * only in createContext compare equal and hash alike. This lets the class work as a hash key.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * What names a conversation apart from its code: the other side (target), the business type and
 * the entity type ("G" for a group).
 */
@Keep
public class ConversationIdentifier implements Serializable {

    private Target target;
    private String bizType;
    private String entityType;
    /**
     * Not part of equals, hashCode or toString; it stays null until setCreateContext is called.
     */
    private java.util.Map<String, String> createContext;

    public ConversationIdentifier() {
    }

    public ConversationIdentifier(Target target, String bizType, String entityType) {
        this.target = target;
        this.bizType = bizType;
        this.entityType = entityType;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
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
        // instanceof is false for null, so equals(null) returns false; instances of subclasses
        // pass this check.
        if (!(o instanceof ConversationIdentifier)) {
            return false;
        }
        ConversationIdentifier other = (ConversationIdentifier) o;
        // Each field is compared null-safely: two nulls match, while a null and a non-null do not.
        // Target comparison relies on Target's own equals.
        return (target == null ? other.target == null : target.equals(other.target))
                && (bizType == null ? other.bizType == null : bizType.equals(other.bizType))
                && (entityType == null ? other.entityType == null : entityType.equals(other.entityType));
    }

    @Override
    public int hashCode() {
        // Null fields add 0. For example, with all three fields null the result is 31*(31*0+0)+0 =
        // 0. Hashing the same fields that equals compares keeps equal identifiers at equal hashes.
        int result = target == null ? 0 : target.hashCode();
        result = 31 * result + (bizType == null ? 0 : bizType.hashCode());
        return 31 * result + (entityType == null ? 0 : entityType.hashCode());
    }

    @Override
    public String toString() {
        return "ConversationIdentifier{" +
                "target=" + target +
                ", bizType='" + bizType + '\'' +
                ", entityType='" + entityType + '\'' +
                '}';
    }

    /**
     * What the server needs to create the conversation (such as "createConversationCtx").
     */
    public java.util.Map<String, String> getCreateContext() {
        return createContext;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to that map show here.
     */
    public void setCreateContext(java.util.Map<String, String> createContext) {
        this.createContext = createContext;
    }
}
