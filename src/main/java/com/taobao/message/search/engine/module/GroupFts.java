/*
 * Because it extends BaseFts, each instance also carries the ext map and the highlight ranges that
 * putHighLightInfo records for each field name. The fields here are plain stored values with
 * unchecked getters and setters.
 */
package com.taobao.message.search.engine.module;

import com.taobao.message.service.inter.Target;

import java.util.List;

/**
 * A group found by search: its id, name, picture, biz type, member count, linked groups and tag.
 */
public class GroupFts extends BaseFts {

    /**
     * The group's id.
     */
    private String groupId;
    private String displayName;
    private String avatarURL;
    private String bizType;
    /**
     * Stays 0 until it is set.
     */
    private int memberCount;
    /**
     * Stays null until it is set. The getter returns the stored list itself rather than a copy, so
     * changes made through it reach this object.
     */
    private List<Target> linkGroups;
    private String tag;
    /**
     * Stored as given; nothing in this class reads it.
     */
    private String targetType;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public List<Target> getLinkGroups() {
        return linkGroups;
    }

    public void setLinkGroups(List<Target> linkGroups) {
        this.linkGroups = linkGroups;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
