/*
 * Two ways to ask for group members with merged names: one group with a member list, or a map of
 * groups to members.
 */
package com.taobao.message.datasdk.kit.provider.group;

import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Group members with their display names merged in (group nick, remark, profile name).
 */
public interface GroupNameMergeOpenPointProvider {

    void getGroupMemberByTargetListMergeName(Target group, List<Target> members, Map<String, Object> filter, FetchStrategy strategy, DataCallback<List<GroupMember>> callback);

    /**
     * Answers one flat list across all groups in the map, like the single-group form.
     */
    void getGroupMemberByTargetMapMergeName(Map<Target, List<Target>> map, Map<String, Object> filter, FetchStrategy strategy, DataCallback<List<GroupMember>> callback);
}
