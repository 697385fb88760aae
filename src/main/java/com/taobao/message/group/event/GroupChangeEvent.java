/*
 * Carries one group change: the group id, a Type, and optionally a subtype with the affected user
 * IDs, or a size. Each constructor fills only its own fields and leaves the rest null or 0. There
 * are no setters, so after construction only code in this package can change them.
 */
package com.taobao.message.group.event;

import java.util.List;

public class GroupChangeEvent {


  public int getSize() {
    return size;
  }


  public enum Type{
    OUT_UPDATE, UPDATE, DELETE, DELETE_MEMBER, ADD_MEMBER, UPDATE_MEMBER
  }


  int size;
  String groupid;
  Type type;
  Type subType;
  List<String> userIds;

  public String getgroupid() {
    return groupid;
  }

  public List<String> getUserIds() {
    return userIds;
  }

  public Type getType() {
    return type;
  }

  public Type getSubType() {
    return subType;
  }

  public GroupChangeEvent(String groupid, Type type){
    this.groupid = groupid;
    this.type = type;
  }

  public GroupChangeEvent(String groupid, Type type, int size){
    this.groupid = groupid;
    this.type = type;
    this.size = size;
  }

  public GroupChangeEvent(String groupid, List<String> userIds, Type type, Type subType){
    this.groupid = groupid;
    this.type = type;
    this.subType = subType;
    this.userIds = userIds;
  }

  public static GroupChangeEvent createUpdateEvent(String groupId) {
    return new GroupChangeEvent(groupId, Type.UPDATE);
  }
}
