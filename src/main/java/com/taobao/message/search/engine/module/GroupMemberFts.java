/*
 * Like GroupFts, it extends BaseFts and adds only stored fields. groupId ties the member to its
 * group, and targetId with targetType identify the member.
 */
package com.taobao.message.search.engine.module;

/**
 * A group member found by search: the group, the member's ids, names and picture.
 */
public class GroupMemberFts extends BaseFts {

    private String groupId;
    private String targetId;
    private String targetType;
    /**
     * nick, displayName and relationName are stored separately; nothing here picks one of them
     * over the others.
     */
    private String nick;
    private String displayName;
    private String relationName;
    private String avatarURL;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * This is the only setter for targetType, and it must be called by this exact name.
     */
    public void setTargetTpe(String targetType) {
        this.targetType = targetType;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    /**
     * Returned as stored, and null until it is set.
     */
    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }
}
