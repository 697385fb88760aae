/*
 * Holds one stored group record: type, business type, content, owner, member and linked-group
 * target lists, deletion flag, display data, timestamps, spelling fields and an extension map. It
 * offers a no-argument constructor and two full constructors that differ only in whether spells
 * and pingYin are given, plus getters, setters and a toString for logging. Every field is an
 * object reference that may be null. Lists and maps are stored and returned as given, never
 * copied.
 */
package com.taobao.message.datasdk.orm.model;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupContent;

import java.util.List;
import java.util.Map;

public class GroupPO implements Cloneable {

    private Long id;

    //群类型
    private String groupType;

    private String bizType;

    /**
     * Stored and returned as given, with no check or copy.
     */
    private GroupContent content;

    private String ownerId;

    /**
     * Members and linked groups are held by the reference passed in, so adding to a list the
     * caller still holds also changes this group.
     */
    private List<Target> members;

    private List<Target> linkGroups;

    //数据存储业务
    private String columnType;

    /**
     * Boxed Boolean, so a group may carry null here as well as true or false. Unboxing it without
     * a null check throws.
     */
    private Boolean deleteStatus;

    private String groupId;

    private String displayName;

    private String avatarURL;

    /**
     * Boxed Long, null until set, like serverTime.
     */
    private Long modifyTime;

    private Long serverTime;

    // 姓名首字母拼接
    private String spells;

    //名称对应的拼音
    private String pingYin;

    private Map<String, String> extInfo;

    /**
     * Same as the second full constructor but without spells and pingYin, which stay null. Use the
     * other one when the spelling forms are known.
     */
    public GroupPO(Long id, String groupType, String bizType, GroupContent content, String ownerId,
                   List<Target> members, List<Target> linkGroups, String columnType,
                   Boolean deleteStatus, String groupId, String displayName, String avatarURL,
                   Long modifyTime, Long serverTime, Map<String, String> extInfo) {
        this.id = id;
        this.groupType = groupType;
        this.bizType = bizType;
        this.content = content;
        this.ownerId = ownerId;
        this.members = members;
        this.linkGroups = linkGroups;
        this.columnType = columnType;
        this.deleteStatus = deleteStatus;
        this.groupId = groupId;
        this.displayName = displayName;
        this.avatarURL = avatarURL;
        this.modifyTime = modifyTime;
        this.serverTime = serverTime;
        this.extInfo = extInfo;
    }

    /**
     * Leaves every field null, lists included, so getMembers() returns null rather than an empty
     * list.
     */
    public GroupPO() {

    }

    /**
     * Takes all seventeen fields in declaration order. spells and pingYin sit between serverTime
     * and extInfo.
     */
    public GroupPO(Long id, String groupType, String bizType, GroupContent content, String ownerId,
                   List<Target> members, List<Target> linkGroups, String columnType,
                   Boolean deleteStatus, String groupId, String displayName, String avatarURL,
                   Long modifyTime, Long serverTime, String spells, String pingYin, Map<String, String> extInfo) {
        this.id = id;
        this.groupType = groupType;
        this.bizType = bizType;
        this.content = content;
        this.ownerId = ownerId;
        this.members = members;
        this.linkGroups = linkGroups;
        this.columnType = columnType;
        this.deleteStatus = deleteStatus;
        this.groupId = groupId;
        this.displayName = displayName;
        this.avatarURL = avatarURL;
        this.modifyTime = modifyTime;
        this.serverTime = serverTime;
        this.spells = spells;
        this.pingYin = pingYin;
        this.extInfo = extInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public GroupContent getContent() {
        return content;
    }

    public void setContent(GroupContent content) {
        this.content = content;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns the stored list itself, so edits by the caller act on this group's data.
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

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    /**
     * May return null as well as true or false. Check for null before using it as a boolean.
     */
    public Boolean getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(Boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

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

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Covers every field except spells and pingYin. groupType is printed without quotes, unlike
     * the other strings, and content, members and linkGroups print through their own toString.
     */
    @Override
    public String toString() {
        return "GroupPO{" +
                "id=" + id +
                ", groupType=" + groupType +
                ", bizType='" + bizType + '\'' +
                ", content=" + content +
                ", ownerId='" + ownerId + '\'' +
                ", members=" + members +
                ", linkGroups=" + linkGroups +
                ", columnType='" + columnType + '\'' +
                ", deleteStatus=" + deleteStatus +
                ", groupId='" + groupId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", modifyTime=" + modifyTime +
                ", serverTime=" + serverTime +
                ", extInfo=" + extInfo +
                '}';
    }

    /**
     * spells and pingYin are set only through the second full constructor or these setters.
     */
    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public String getPingYin() {
        return pingYin;
    }

    public void setPingYin(String pingYin) {
        this.pingYin = pingYin;
    }
}
