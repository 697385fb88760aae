/*
 * Interface for group-level operations: batch lookups of groups and members, updates to group and
 * member data, disbanding a group and leaving a group. Each call gives its result through a
 * DataCallback, and list calls wrap their lists in a Result.
 */
package com.taobao.message.service.inter.group;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 群服务：群和群成员的查询、群和成员资料更新、解散和退出。
 */
public interface GroupService extends IdentifierSupport, EventChannelSupport {

    /**
     * The FetchStrategy chooses how the lookup is served; the same parameter appears on the member
     * lookup below.
     */
    void listGroupWithTargets(List<Target> groupTargets, FetchStrategy strategy, DataCallback<Result<List<Group>>> callback);

    void listGroupMembersWithTargets(Target groupTarget, List<Target> memberTargets, FetchStrategy strategy, DataCallback<Result<List<GroupMember>>> callback);

    /**
     * Looks up members of several groups at once, keyed by group target, and unlike the
     * single-group form takes no FetchStrategy.
     */
    void listGroupMembersWithTargetsMap(Map<Target, List<Target>> groupMemberTargets, DataCallback<Result<List<GroupMember>>> callback);

    /**
     * Group update values are Objects, while member updates below take only strings.
     */
    void updateGroup(Target groupTarget, Map<String, Object> updateInfo, DataCallback<Group> callback);

    void updateGroupMember(Target groupTarget, Target memberTarget, Map<String, String> updateInfo, DataCallback<GroupMember> callback);

    void disbandGroup(Target groupTarget, Map<String, String> extInfo, DataCallback<Boolean> callback);

    /**
     * Needs only the group target.
     */
    void exitFromGroup(Target groupTarget, DataCallback<Boolean> callback);
}
