/*
 * Reads group members for many groups at once, taking a map from group target to the user targets
 * wanted in that group. A background task queries the local store by user id, keeps only the rows
 * whose group and user pair was asked for, and hands them to the caller. It then works out which
 * pairs had no local row and asks the group adapter for them, grouped by group again. Remote
 * results go to the caller directly, while a background task writes them into the store and posts
 * a member add/update event.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.convert.GroupMemberPOConvert;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.GroupMemberIndex;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.GroupMemberListAddToDB;
import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.datasdk.group.datasource.util.GroupTargetUtil;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.GroupMemberPODao;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance keeps the data source's identifier and type so that the store and adapter lookups
 * all use the same scope.
 */
public class ListGroupMembersWithTargetsMap {
    private IGroupDataSource mGroupDataSource;
    private String mIdentifier;
    private String mType;

    public ListGroupMembersWithTargetsMap(IGroupDataSource mGroupDataSource) {
        this.mGroupDataSource = mGroupDataSource;
        this.mIdentifier = mGroupDataSource.getIdentifier();
        this.mType = mGroupDataSource.getType();
    }

    /**
     * The whole query runs in a Coordinator background task; an empty or null map fails at once
     * with onError on the calling thread.
     */
    public void listGroupMembersWithTargetsMap(final Map<Target, List<Target>> queryMap, final DataCallback<Result<List<GroupMember>>> callback) {
        if (queryMap == null || queryMap.isEmpty()) {
            callback.onError("", "param queryMap empty", null);
            return;
        }

        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                GroupMemberStore groupMemberStore = GlobalContainer.getInstance().get(GroupMemberStore.class, mIdentifier, mType);
                List<String> userIdList = new ArrayList<>();
                Set<String> idkeySet = new HashSet<>();
                // Collects every requested user id across all groups, and a key for each group and
                // user pair made by joining the two ids, e.g. group g1 and user u2 give g1u2.
                for (Map.Entry<Target, List<Target>> entery : queryMap.entrySet()) {
                    List<String> userIds = GroupTargetUtil.userTargetListToUserIdList(entery.getValue());
                    if (userIds != null && userIds.size() > 0) {
                        userIdList.addAll(userIds);
                    }
                    for (String id:userIds) {
                        idkeySet.add(entery.getKey().getTargetId()+id);
                    }
                }

                // The database query matches on user id only, so it may return rows for groups
                // outside the map; the key set is used afterwards to drop them.
                PropertyCondition condition = new PropertyCondition(GroupMemberPODao.Properties.UserId, OperatorEnum.IN, userIdList);
                // Reads at most 1000 rows across all the requested users.
                List<GroupMemberPO> groupMemberPOList = groupMemberStore.queryByCondition(condition, 1000);
                List<GroupMember> groupMembers = GroupMemberPOConvert.pOListToModelList(groupMemberPOList);
                // drop members whose group/user pair was not part of the query
                List<GroupMember> removeList = new ArrayList<>();
                for (GroupMember member:groupMembers) {
                    // Set.add returns true only when the key was not already in the set, which
                    // marks a member whose pair was never requested.
                    if (idkeySet.add(member.getGroup().getTargetId()+member.getTargetId())){
                        removeList.add(member);
                    }
                }
                if (removeList.size()>0){
                    groupMembers.removeAll(removeList);
                }

                if (callback != null) {
                    callback.onData(Result.obtain(groupMembers));
                    // The missing pairs are computed from the unfiltered row list, so a stored row
                    // for any requested group and user counts as found.
                    Map<Target, List<Target>> lackMap = localLackMembers(queryMap, groupMemberPOList);
                    // With nothing missing the request ends here; otherwise the remote query
                    // supplies the second onData and the completion.
                    if (lackMap.size() == 0) {
                        callback.onComplete();
                    } else {
                        listGroupMembersWithTargetsMapRemote(lackMap, callback);
                    }
                }
            }
        });


    }

    /**
     * Builds lookup keys from group id and user id; an empty or null row list yields an empty set.
     */
    private Set<GroupMemberIndex> getGroupMemberSet(List<GroupMemberPO> groupMembers) {
        Set<GroupMemberIndex> indexSet = new HashSet<>();
        if (groupMembers == null || groupMembers.size() == 0) {
            return indexSet;
        }
        for (GroupMemberPO m : groupMembers) {
            indexSet.add(new GroupMemberIndex(m.getGroupId(), m.getUserId()));
        }
        return indexSet;
    }

    /**
     * Appends the user to the group's list in the map, creating that list on first use.
     */
    private void saveLackMember(Map<Target, List<Target>> lackMap, Target t1, Target t2) {
        List<Target> lackUserTargetList = lackMap.get(t1);
        if (lackUserTargetList == null) {
            lackUserTargetList = new ArrayList<>();
            lackUserTargetList.add(t2);
            lackMap.put(t1, lackUserTargetList);
        } else {
            lackUserTargetList.add(t2);
        }
    }

    /**
     * 获取本地缺失成员
     */
    private Map<Target, List<Target>> localLackMembers(Map<Target, List<Target>> queryMap, List<GroupMemberPO> groupMembers) {
        // For each group in the query, each user with no matching local row is added under that
        // group, so the result has the same shape as the input map.
        Map<Target, List<Target>> lackMap = new HashMap<>();
        Set<GroupMemberIndex> indexSet = getGroupMemberSet(groupMembers);
        for (Map.Entry<Target, List<Target>> entery : queryMap.entrySet()) {
            List<Target> targets = entery.getValue();
            for (Target userTarget : targets) {
                if (!indexSet.contains(new GroupMemberIndex(entery.getKey().getTargetId(), userTarget.getTargetId()))) {
                    saveLackMember(lackMap, entery.getKey(), userTarget);
                }
            }
        }
        return lackMap;
    }

    /**
     * 获取远程数据
     */
    private void listGroupMembersWithTargetsMapRemote(Map<Target, List<Target>> lackMap, final DataCallback<Result<List<GroupMember>>> callback) {
        // The group adapter comes from the global container under this data source's identifier
        // and type.
        IGroupAdapter listGroupApi = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        listGroupApi.listGroupMembersWithTargetsMapRemote(lackMap, new DataCallback<Result<List<GroupMember>>>() {
            @Override
            public void onData(final Result<List<GroupMember>> data) {

                // Storing and event posting run in the background, so the caller may get onData
                // before the rows are written.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        GroupMemberListAddToDB.addGroupMemberListToDB(mIdentifier, mType, data.getData());
                        onEventReport(data.getData());
                    }
                });

                // The remote result is forwarded unfiltered, as it came from the adapter.
                if (callback != null) {
                    callback.onData(data);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String code, String message, Object var) {
                if (callback != null) {
                    callback.onError(code, message, var);
                }

            }
        });
    }

    /**
     * Posts one member add/update event for the whole list to the data source.
     */
    private void onEventReport(List<GroupMember> members) {
        Event<List<GroupMember>> event = Event.obtain("groupMember_add_and_update_event_type", null, members);
        mGroupDataSource.postEvent(event);
    }
}
