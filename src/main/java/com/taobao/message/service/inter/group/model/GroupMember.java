/*
 * Describes one group member as a serializable bean: the member's target id and account type,
 * naming and avatar data, timestamps, role, check-in details and in-group flag, plus the owning
 * group as a Target. Every property is a plain get/set pair except extInfo, whose getter creates
 * an empty map on first access. Boxed Long and Boolean fields stay null until set, which is
 * distinct from zero or false.
 */
package com.taobao.message.service.inter.group.model;

import com.taobao.message.service.inter.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GroupMember implements Serializable {
    protected String targetId;              //目标Id
    protected String accountType;           //目标账户类型
    protected String displayName;           //群成员昵称
    protected String avatarURL;           //群成员头像
    /**
     * Both timestamps are boxed, so an unset time reads as null and unboxing it into a long would
     * throw NullPointerException.
     */
    protected Long modifyTime;
    protected Long serverTime;
    protected Map<String,String> extInfo;

    /**
     * 所属的群
     */
    private Target group;

    public Target getGroup() {
        return group;
    }

    public void setGroup(Target group) {
        this.group = group;
    }

    /**
     * 群昵称
     */
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    /**
     * 群角色
     */
    private String groupRole;

    public String getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }
    /**
     * 群会员签到信息
     */
    private Map<String,String> checkInData;

    public Map<String, String> getCheckInData() {
        return checkInData;
    }

    public void setCheckInData(Map<String, String> checkInData) {
        this.checkInData = checkInData;
    }
    /**
     * 签到模式
     */
    private String checkInType;

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }
    /**
     * 是否在群中
     */
    private Boolean isInGroup;

    /**
     * Returns the boxed flag, so callers must handle null when membership was never set; assigning
     * it straight to a boolean would throw.
     */
    public Boolean getInGroup() {
        return isInGroup;
    }

    public void setInGroup(Boolean inGroup) {
        isInGroup = inGroup;
    }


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
     * Creates and keeps an empty HashMap when none is stored, so the result is never null and
     * entries put into it persist. setExtInfo stores its argument as given, and after
     * setExtInfo(null) the next call here replaces it with a new empty map.
     */
    public Map<String, String> getExtInfo() {
        if(extInfo == null){
            extInfo = new HashMap<>();
        }
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }



}
