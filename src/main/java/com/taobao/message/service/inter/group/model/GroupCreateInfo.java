/*
 * Bean that holds what is needed to create a group: name, group type, business type and initial
 * member targets. It has no checks of its own, so required or empty values must be handled by
 * whatever consumes it.
 */
package com.taobao.message.service.inter.group.model;

import com.taobao.message.service.inter.Target;
import java.io.Serializable;
import java.util.List;

/**
 * 建群参数：群名、群类型、业务类型和初始成员。
 */
public class GroupCreateInfo implements Serializable {

    private String name;

    private String groupType;

    private String bizType;

    /**
     * May be null or empty, since nothing here sets or checks it.
     */
    private List<Target> members;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<Target> getMembers() {
        return members;
    }

    public void setMembers(List<Target> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        // Prints the whole members list, one Target's toString per member, so large groups give
        // long output.
        return "GroupCreateInfo{" + "name=" + name + ", " + "groupType=" + groupType + ", " + "bizType=" + bizType + ", " + "members=" + members + "}";
    }
}
