package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

/**
 * A (group id, user id) pair, equal by both ids, to look up which members a group already holds.
 */
public class GroupMemberIndex {

    private final String groupId;
    private final String userId;

    public GroupMemberIndex(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupMemberIndex)) {
            return false;
        }
        GroupMemberIndex other = (GroupMemberIndex) o;
        return (groupId == null ? other.groupId == null : groupId.equals(other.groupId))
                && (userId == null ? other.userId == null : userId.equals(other.userId));
    }

    @Override
    public int hashCode() {
        return 31 * (groupId == null ? 0 : groupId.hashCode()) + (userId == null ? 0 : userId.hashCode());
    }
}
