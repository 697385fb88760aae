/*
 * Plain serializable value object for a group as exchanged with the group server. Each field has a
 * matching getter and setter and no logic, so nothing is validated or defaulted here. Lists and
 * maps are stored and returned as the same references, so a caller that changes a returned
 * collection changes this object.
 */
package com.taobao.message.group_adapter.remote_model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A group as the group server sends and takes it. Every field is boxed or a reference, so null means
 * not set.
 */
public class GroupDTO implements Serializable {

    /**
     * An explicit serialVersionUID keeps the stream identifier fixed, so changing the field list
     * does not by itself make Java reject older serialized data as an incompatible class.
     */
    private static final long serialVersionUID = -1;
    /**
     * namespace is boxed, so unboxing it into an int throws NullPointerException when it is unset.
     */
    private Integer namespace;
    private String entityId;
    private String type;
    private String bizType;
    private String name;
    private String summary;
    private String notice;
    private String headPic;
    /**
     * accountIds and linkGroups are kept as the caller's lists, with no copy made on set or get.
     */
    private List<String> accountIds;
    private List<String> linkGroups;
    /**
     * createTime and modifyTime are boxed Long values, so unboxing either into a long throws
     * NullPointerException when it is unset.
     */
    private Long createTime;
    private Long modifyTime;
    /**
     * Unboxing deleted in a condition throws NullPointerException when it is unset, whereas
     * Boolean.TRUE.equals(getDeleted()) treats unset as false.
     */
    private Boolean deleted;
    /**
     * bizExt and ampExt hold string key-value pairs, and this class fixes none of their keys.
     */
    private Map<String,String> bizExt;
    private Map<String,String> ampExt;

    public Integer getNamespace() {
        return namespace;
    }

    public void setNamespace(Integer namespace) {
        this.namespace = namespace;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getLinkGroups() {
        return linkGroups;
    }

    public void setLinkGroups(List<String> linkGroups) {
        this.linkGroups = linkGroups;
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

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Map<String,String> getBizExt() {
        return bizExt;
    }

    public void setBizExt(Map<String,String> bizExt) {
        this.bizExt = bizExt;
    }

    public Map<String,String> getAmpExt() {
        return ampExt;
    }

    public void setAmpExt(Map<String,String> ampExt) {
        this.ampExt = ampExt;
    }
}
