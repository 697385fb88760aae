/*
 * Bean for one group's data: identity and type codes, display name and avatar, owner, member and
 * linked-group targets, nested content, a deleted flag, two timestamps and ext info. It has plain
 * getters and setters only, no equality override, and a short toString.
 */
package com.taobao.message.service.inter.group.model;

import com.taobao.message.service.inter.Target;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 群资料。
 */
public class Group implements Serializable {

    private String targetId;

    private String accountType;

    private String groupType;

    private String bizType;

    private String displayName;

    private String avatarURL;

    /**
     * owner, members and linkGroups refer to accounts and groups by Target, not by full Group or
     * profile objects.
     */
    private Target owner;

    private List<Target> members;

    private List<Target> linkGroups;

    /**
     * Title, introduction, notice and their ext map live in this nested object, which may be null.
     */
    private GroupContent content;

    /**
     * Boxed Boolean, so it may be null as well as true or false; using getDeleted() directly in a
     * condition throws NullPointerException when it was never set.
     */
    private Boolean deleted;

    /**
     * Boxed Long like serverTime, so an unset time is null rather than 0 and needs a null check
     * before unboxing.
     */
    private Long modifyTime;

    private Long serverTime;

    private Map<String, String> extInfo;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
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

    public Target getOwner() {
        return owner;
    }

    public void setOwner(Target owner) {
        this.owner = owner;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list change this group.
     */
    public List<Target> getMembers() {
        return members;
    }

    public void setMembers(List<Target> members) {
        this.members = members;
    }

    public List<Target> getLinkGroups() {
        return linkGroups;
    }

    public void setLinkGroups(List<Target> linkGroups) {
        this.linkGroups = linkGroups;
    }

    public GroupContent getContent() {
        return content;
    }

    public void setContent(GroupContent content) {
        this.content = content;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // Leaves out owner, members, linkGroups, content, deleted, both times and extInfo.
        return "Group{" + "targetId=" + targetId + ", " + "accountType=" + accountType + ", " + "groupType=" + groupType + ", " + "bizType=" + bizType + ", " + "displayName=" + displayName + ", " + "avatarURL=" + avatarURL + "}";
    }
}
