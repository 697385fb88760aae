/*
 * A group member record with getters, setters for display name, avatar and ext info, and a
 * constructor that sets only identity and membership.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * 群成员：成员 id 和账号类型、群角色、昵称、展示名、头像、是否仍在群里和扩展信息
 */
@Keep
public class GroupMember implements Serializable {

    private String targetId;
    private String accountType;
    private String groupRole;
    private String nickName;
    private String displayName;
    private String avatarURL;
    private Map<String, Object> extInfo;
    /**
     * No constructor or setter here sets modifyTime, so it reads 0 unless it is set some other
     * way.
     */
    private long modifyTime;
    private boolean isInGroup;

    public GroupMember() {
    }

    /**
     * The argument order is account type, then target id. All other fields stay null, or 0 for
     * modifyTime.
     */
    public GroupMember(String accountType, String targetId, boolean isInGroup) {
        this.accountType = accountType;
        this.targetId = targetId;
        this.isInGroup = isInGroup;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public boolean getIsInGroup() {
        return isInGroup;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getGroupRole() {
        return groupRole;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    /**
     * Display name, avatar and ext info are the only fields here that can change after
     * construction.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    @Override
    public String toString() {
        // Prints id, account type, role and nick name only; displayName, avatarURL, extInfo,
        // modifyTime and isInGroup are left out.
        return "GroupMember{" +
                "targetId='" + targetId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
