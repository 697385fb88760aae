/*
 * Serializable bean for one group member record, holding ids, display data, membership, check-in
 * data, times, remind type and two string maps. Every field is a boxed type or a reference, so
 * each can be null, which stays distinct from 0 or false. toString prints every field for logging.
 */
package com.taobao.message.group_adapter.remote_model;

import java.io.Serializable;
import java.util.Map;

public class GroupUserDTO implements Serializable {

    /**
     * Fixed at -1; changing it makes instances serialized under the old value fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1;
    private Integer namespace;
    private String groupEntityId;
    private String accountId;
    private String identity;
    private String groupUserName;
    private String headUrl;
    /**
     * Boxed Boolean, so null is a third state beside true and false. Its accessors are getInGroup
     * and setInGroup, so bean tools that go by accessor names see a property called inGroup.
     */
    private Boolean isInGroup;
    private String groupType;
    private String groupBizType;
    private String checkInType;
    private String checkInData;
    private Long createTime;
    private Long modifyTime;
    private Integer remindType;
    /**
     * Both maps are stored and returned by reference, so later edits to the caller's map show up
     * here. Java serialization of this object also needs the map instances themselves to be
     * serializable.
     */
    private Map<String,String> bizExt;
    private Map<String,String> ampExt;

    public Integer getNamespace() {
        return namespace;
    }

    public void setNamespace(Integer namespace) {
        this.namespace = namespace;
    }

    public String getGroupEntityId() {
        return groupEntityId;
    }

    public void setGroupEntityId(String groupEntityId) {
        this.groupEntityId = groupEntityId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getGroupUserName() {
        return groupUserName;
    }

    public void setGroupUserName(String groupUserName) {
        this.groupUserName = groupUserName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Returns the Boolean as is, so unboxing a null result to boolean throws NullPointerException.
     */
    public Boolean getInGroup() {
        return isInGroup;
    }

    public void setInGroup(Boolean inGroup) {
        isInGroup = inGroup;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupBizType() {
        return groupBizType;
    }

    public void setGroupBizType(String groupBizType) {
        this.groupBizType = groupBizType;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    public String getCheckInData() {
        return checkInData;
    }

    public void setCheckInData(String checkInData) {
        this.checkInData = checkInData;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Integer getRemindType() {
        return remindType;
    }

    public void setRemindType(Integer remindType) {
        this.remindType = remindType;
    }

    public Map<String, String> getBizExt() {
        return bizExt;
    }

    public void setBizExt(Map<String, String> bizExt) {
        this.bizExt = bizExt;
    }

    public Map<String, String> getAmpExt() {
        return ampExt;
    }

    public void setAmpExt(Map<String, String> ampExt) {
        this.ampExt = ampExt;
    }

    /**
     * Strings are wrapped in single quotes, so a null field prints as 'null', the same as the text
     * null; numbers, the Boolean and the maps print bare, e.g. namespace=3 or bizExt={k=v}.
     */
    @Override
    public String toString() {
        return "GroupUserDTO{" +
                "namespace=" + namespace +
                ", groupEntityId='" + groupEntityId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", identity='" + identity + '\'' +
                ", groupUserName='" + groupUserName + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", isInGroup=" + isInGroup +
                ", groupType='" + groupType + '\'' +
                ", groupBizType='" + groupBizType + '\'' +
                ", checkInType='" + checkInType + '\'' +
                ", checkInData='" + checkInData + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", remindType=" + remindType +
                ", bizExt=" + bizExt +
                ", ampExt=" + ampExt +
                '}';
    }
}
