/*
 * Holds one group found by search together with the members of that group that matched. The
 * getters and setters only store and return references; the list that is set is the same list that
 * is returned.
 */
package com.taobao.message.search.engine.module;

import java.util.List;

/**
 * The members found in one group, with the group.
 */
public class GroupMemberSearchModelWap {

    private GroupFts groupFts;
    private List<GroupMemberFts> groupMemberFtsList;

    public GroupFts getGroupFts() {
        return groupFts;
    }

    public void setGroupFts(GroupFts groupFts) {
        this.groupFts = groupFts;
    }

    public List<GroupMemberFts> getGroupMemberFtsList() {
        return groupMemberFtsList;
    }

    public void setGroupMemberFtsList(List<GroupMemberFts> groupMemberFtsList) {
        this.groupMemberFtsList = groupMemberFtsList;
    }
}
