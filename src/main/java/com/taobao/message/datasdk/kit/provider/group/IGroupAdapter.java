/*
 * Declares the remote group calls of one data source type, with initialize and uninitialize around
 * them; each call answers through a DataCallback.
 */
package com.taobao.message.datasdk.kit.provider.group;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupCreateInfo;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * The server side of groups and group members for one data source type.
 */
public interface IGroupAdapter extends IdentifierSupport {

    void initialize();

    void uninitialize();

    void listAllGroupRemote(DataCallback<Result<List<Group>>> callback);

    /**
     * Remote list reads wrap their lists in Result, like the local IGroupDataSource reads.
     */
    void listGroupWithGroupIdsRemote(List<Target> targets, DataCallback<Result<List<Group>>> callback);

    void createGroupRemote(GroupCreateInfo groupCreateInfo, DataCallback<Group> callback);

    void updateGroupRemote(Target group, Map<String, String> params, DataCallback<Group> callback);

    void disbandGroupRemote(Target group, Map<String, String> ext, DataCallback<Boolean> callback);

    void listGroupMembersWithMemberIdsRemote(Target group, List<Target> members, DataCallback<Result<List<GroupMember>>> callback);

    void listGroupMembersWithTargetsMapRemote(Map<Target, List<Target>> map, DataCallback<Result<List<GroupMember>>> callback);

    /**
     * Members come before the group here, as in IGroupDataSource.inviteGroupMembers.
     */
    void inviteGroupMembersRemote(List<Target> members, Target group, Map<String, String> ext, DataCallback<Map<String, Boolean>> callback);

    /**
     * Unlike IGroupDataSource.joinGroup, which takes the group first, this takes the target first
     * and the group second.
     */
    void joinGroupRemote(Target target, Target group, Map<String, String> ext, DataCallback<Boolean> callback);

    /**
     * Neither this nor exitFromGroupRemote takes an ext map.
     */
    void deleteGroupMembersRemote(Target group, List<Target> members, DataCallback<Boolean> callback);

    void exitFromGroupRemote(Target group, DataCallback<Boolean> callback);

    /**
     * Target first and group second, as in joinGroupRemote.
     */
    void updateGroupMemberRemote(Target target, Target group, Map<String, String> params, DataCallback<GroupMember> callback);

    /**
     * The only call here without the Remote suffix; one isBlack flag covers the whole member list.
     */
    void blackGroupMember(Target group, List<Target> members, boolean isBlack, DataCallback<Map<String, Boolean>> callback);
}
