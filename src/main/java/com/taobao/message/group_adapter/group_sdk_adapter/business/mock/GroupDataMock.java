/*
 * Builds placeholder group and member objects from targets. Groups are marked deleted with an
 * empty member list, and members are marked as not in the group. Both kinds of object get the
 * current time as their modify time and server time.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mock;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupDataMock {

    /**
     * The target must not be null, and only its id is copied.
     */
    public static Group mockGroup(Target target){
        Group group = new Group();
        group.setTargetId(target.getTargetId());
        group.setMembers(new ArrayList<Target>());
        group.setDeleted(true);
        group.setModifyTime(System.currentTimeMillis());
        group.setServerTime(System.currentTimeMillis());
        return group;
    }
    public static List<Group> mockGroupList(List<Target> targetList){
        // Both branches make a new list, so null or empty input gives an empty list, never null.
        List<Group> groups = null;
        if(targetList!=null && !targetList.isEmpty()){
            groups = new ArrayList<>();
            for (Target target:targetList) {
                groups.add(mockGroup(target));
            }
        }else {
            groups = new ArrayList<>();
        }
        return groups;
    }

    public static GroupMember mockGroupMember(Target target, Target group){
        GroupMember groupMember = new GroupMember();
        // The group reference is rebuilt from "-1" and the group's id instead of reusing the
        // passed Target.
        groupMember.setGroup(Target.obtain("-1",group.getTargetId()));
        groupMember.setTargetId(target.getTargetId());
        // The member's account type is taken from the target's type.
        groupMember.setAccountType(target.getTargetType());
        groupMember.setInGroup(false);
        groupMember.setModifyTime(System.currentTimeMillis());
        groupMember.setServerTime(System.currentTimeMillis());
        return groupMember;
    }
}
