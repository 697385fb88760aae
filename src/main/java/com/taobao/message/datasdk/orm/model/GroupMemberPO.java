/*
 * Holds one group member record for storage: group and member identities, role, check-in data,
 * membership flag, naming and spelling fields, two timestamps and an extension map. Besides a
 * no-argument constructor, a constructor covering every field and a toString for logging, it
 * offers only getters and setters, with no validation or derived values. Object fields, maps
 * included, are stored as references, and the Boolean and Long fields can be null.
 */
package com.taobao.message.datasdk.orm.model;

import java.util.Map;

public class GroupMemberPO implements Cloneable {

    /**
     * Boxed Long, so null means no id has been assigned, which is distinct from 0.
     */
    private Long id;

    /**
     * 群id
     */
    private String groupId;

    /**
     * 业务类型
     */
    private String bizType;

    private String nickName;

    private String groupRole;

    //群成员粒度的checkInData
    private Map<String, String> checkInData;

    //checkInType of target group
    private String checkInType;

    //标识该userId是否为群成员
    private Boolean isInGroup;

    //数据存储业务
    private String columnType;

    /**
     * 群成员ID
     */
    private String userId;

    /**
     * 群成员账号类型
     */
    private String accountType;

    private String displayName;

    private String avatarURL;

    /**
     * Boxed Long, like serverTime, so both timestamps read as null until set. Unboxing either one
     * into a long without a null check throws NullPointerException.
     */
    private Long modifyTime;

    private Long serverTime;

    // 姓名首字母拼接
    private String spells;

    //名称对应的拼音
    private String pingYin;

    //备注信息
    private String remarkName;

    /**
     * 扩展字段
     */
    private Map<String, String> extInfo;

    /**
     * Leaves every field null, including isInGroup, so getIsInGroup() returns null rather than
     * false until something sets it.
     */
    public GroupMemberPO() {

    }

    /**
     * Takes all nineteen fields in declaration order, ending with remarkName and then extInfo.
     * Maps are kept by reference.
     */
    public GroupMemberPO(Long id, String groupId, String bizType, String nickName, String groupRole,
                         Map<String, String> checkInData, String checkInType, Boolean isInGroup, String columnType,
                         String userId, String accountType, String displayName, String avatarURL,
                         Long modifyTime, Long serverTime, String spells, String pingYin,
                         String remarkName, Map<String, String> extInfo) {
        this.id = id;
        this.groupId = groupId;
        this.bizType = bizType;
        this.nickName = nickName;
        this.groupRole = groupRole;
        this.checkInData = checkInData;
        this.checkInType = checkInType;
        // Stored as a Boolean, so null (not known) stays distinct from false.
        this.isInGroup = isInGroup;
        this.columnType = columnType;
        this.userId = userId;
        this.accountType = accountType;
        this.displayName = displayName;
        this.avatarURL = avatarURL;
        this.modifyTime = modifyTime;
        this.serverTime = serverTime;
        this.spells = spells;
        this.pingYin = pingYin;
        this.remarkName = remarkName;
        this.extInfo = extInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }

    /**
     * Returns the stored map itself, so edits by the caller change this member's data.
     */
    public Map<String, String> getCheckInData() {
        return checkInData;
    }

    public void setCheckInData(Map<String, String> checkInData) {
        this.checkInData = checkInData;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    /**
     * Returns the boxed value. A caller testing it directly in an if must handle null first, or
     * unboxing throws.
     */
    public Boolean getIsInGroup() {
        return isInGroup;
    }

    /**
     * The parameter is named inGroup, so the plain assignment writes the isInGroup field without
     * needing this.
     */
    public void setIsInGroup(Boolean inGroup) {
        isInGroup = inGroup;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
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

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Lists every field except remarkName. checkInData and extInfo print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "GroupMemberPO{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", bizType='" + bizType + '\'' +
                ", nickName='" + nickName + '\'' +
                ", groupRole='" + groupRole + '\'' +
                ", checkInData=" + checkInData +
                ", checkInType='" + checkInType + '\'' +
                ", isInGroup=" + isInGroup +
                ", columnType='" + columnType + '\'' +
                ", userId='" + userId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", modifyTime=" + modifyTime +
                ", serverTime=" + serverTime +
                ", spells='" + spells + '\'' +
                ", pingYin='" + pingYin + '\'' +
                ", extInfo=" + extInfo +
                '}';
    }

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

    /**
     * Set only through the full constructor or this setter, and the one field toString does not
     * print.
     */
    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
