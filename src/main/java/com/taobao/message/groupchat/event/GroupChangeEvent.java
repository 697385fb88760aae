/*
 * Value object describing a change to a group: a group id and a change type, plus either the
 * affected user ids with a subtype or a size. Each constructor sets only its own subset of fields,
 * so the others keep Java defaults (null references, size 0). The state is read back only through
 * the getters.
 */
package com.taobao.message.groupchat.event;

import java.util.List;

/**
 * 群成员变更事件param
 */
public class GroupChangeEvent {

    String groupid;
    List<String> userIds;
    Type type;
    Type subType;   //子类型 仅在群成员更新的时候使用
    int size;

    public enum Type {
        OUT_UPDATE, UPDATE, DELETE, DELETE_MEMBER, ADD_MEMBER, UPDATE_MEMBER
    }

    /**
     * Goes through the two-argument constructor, so the event has null userIds and subType and a
     * size of 0.
     */
    public static GroupChangeEvent createUpdateEvent(String groupid) {
        return new GroupChangeEvent(groupid, Type.UPDATE);
    }

    public GroupChangeEvent(String groupid, Type type, int size) {
        this.groupid = groupid;
        this.type = type;
        this.size = size;
    }

    public GroupChangeEvent(String groupid, List<String> userIds, Type type, Type subType) {
        this.groupid = groupid;
        this.type = type;
        this.subType = subType;
        this.userIds = userIds;
    }

    public int getSize() {
        return size;
    }

    public Type getSubType() {
        return subType;
    }

    public Type getType() {
        return type;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public String getgroupid() {
        return groupid;
    }

    public GroupChangeEvent(String groupid, Type type) {
        this.groupid = groupid;
        this.type = type;
    }
}
