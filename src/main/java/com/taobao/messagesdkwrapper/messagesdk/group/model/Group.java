/*
 * A group record that only exposes getters; no method or constructor in the class assigns its
 * fields.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import com.taobao.message.service.inter.group.model.GroupContent;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 群：群 id 和账号类型、业务类型、展示名、头像、扩展信息，以及关联的群
 */
@Keep
public class Group implements Serializable {

    private String targetId;
    private String accountType;
    private String groupType;
    private String bizType;
    private String displayName;
    private String avatarURL;
    /**
     * May be null, and the getter returns the stored map itself.
     */
    private Map<String, Object> extInfo;
    /**
     * linkGroups and members hold Targets, not Group or GroupMember objects.
     */
    private List<Target> linkGroups;
    private List<Target> members;
    private GroupContent content;

    public String getTargetId() {
        return targetId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public List<Target> getLinkGroups() {
        return linkGroups;
    }

    public List<Target> getMembers() {
        return members;
    }

    public GroupContent getContent() {
        return content;
    }

    @Override
    public String toString() {
        // The text leaves out groupType, avatarURL, extInfo, linkGroups, members and content, so
        // two groups that differ only in those fields print alike.
        return "Group{" +
                "targetId='" + targetId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", bizType='" + bizType + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
