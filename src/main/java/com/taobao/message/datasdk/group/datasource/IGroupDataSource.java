/*
 * Declares the local group operations of one account: reading groups, creating, updating and
 * disbanding them, reading members by group, by member list, by a group-to-members map or by a
 * condition, and changing membership. Every call answers through a DataCallback rather than a
 * return value, and every list read except listGroupMembersByCondition wraps its list in Result.
 */
package com.taobao.message.datasdk.group.datasource;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupCreateInfo;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * The local group and group member store of one account and data source type, registered in
 * GlobalContainer by GroupSDKInitializer.
 */
public interface IGroupDataSource extends EventChannelSupport, IdentifierSupport {

    void listAllGroup(FetchStrategy strategy, DataCallback<Result<List<Group>>> callback);

    void listGroupWithGroupIds(List<Target> groups, FetchStrategy fetchStrategy, Condition condition, DataCallback<Result<List<Group>>> callback);

    void createGroup(GroupCreateInfo groupCreateInfo, DataCallback<Group> callback);

    void updateGroup(Target group, Map<String, String> extInfo, DataCallback<Group> callback);

    void disbandGroup(Target group, Map<String, String> extInfo, DataCallback<Boolean> callback);

    void listGroupAllMembersWithGroupId(Target group, FetchStrategy fetchStrategy, Map<String, String> extInfo, Condition condition, DataCallback<Result<List<GroupMember>>> callback);

    /**
     * The overload below takes the same arguments plus a Scheduler chosen by the caller.
     */
    void listGroupMembersWithMemberIds(Target group, List<Target> members, FetchStrategy fetchStrategy, Condition condition, DataCallback<Result<List<GroupMember>>> callback);

    void listGroupMembersWithMemberIds(Target group, List<Target> members, FetchStrategy fetchStrategy, Condition condition, DataCallback<Result<List<GroupMember>>> callback, Scheduler scheduler);

    /**
     * Members of several groups in one call, keyed by group target; the answer is a single list
     * across all groups.
     */
    void listGroupMembersWithTargetsMap(Map<Target, List<Target>> targetsMap, DataCallback<Result<List<GroupMember>>> callback);

    /**
     * The only list read whose answer is not wrapped in Result, and it takes no target, only the
     * Condition.
     */
    void listGroupMembersByCondition(Condition condition, DataCallback<List<GroupMember>> callback);

    /**
     * Invitees come first and the group second, the reverse of the order in deleteGroupMembers;
     * the answer holds a Boolean per String key.
     */
    void inviteGroupMembers(List<Target> members, Target groupTarget, Map<String, String> extInfo, DataCallback<Map<String, Boolean>> callback);

    void joinGroup(Target group, Target member, Map<String, String> extInfo, DataCallback<Boolean> callback);

    void deleteGroupMembers(Target groupTarget, List<Target> members, DataCallback<Boolean> callback);

    void exitFromGroup(Target groupTarget, DataCallback<Boolean> callback);

    void updateGroupMember(Target targetGroupMember, Target memberTarget, Map<String, String> extInfo, DataCallback<GroupMember> callback);

    /**
     * One isBlack flag applies to every member in the list; the answer holds a Boolean per String
     * key.
     */
    void blackGroupMember(Target targetGroup, List<Target> members, boolean isBlack, DataCallback<Map<String, Boolean>> callback);
}
