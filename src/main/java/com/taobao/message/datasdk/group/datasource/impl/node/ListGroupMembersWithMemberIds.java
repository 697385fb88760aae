/*
 * Reads the members of one group that match a list of user targets, picking the local database,
 * the remote group-member provider, or a local-then-remote fill-in according to a FetchStrategy.
 * Local reads run on the given Scheduler, or on a Coordinator background task when none is given,
 * and results reach the caller through the DataCallback. Remote results are returned to the caller
 * at once, while a background task posts a member add/update event on the owning data source and
 * writes the members into the local store. In the fill-in mode the caller may get two onData
 * calls, first the local members and then the remote ones for the users that were missing.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.convert.GroupMemberPOConvert;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.GroupMemberListAddToDB;
import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance is bound to one data source, whose identifier and type select the store, provider
 * config and event target used by every query it runs.
 */
public class ListGroupMembersWithMemberIds {
    private IGroupDataSource mGroupDataSource;
    private String mIdentifier;
    private String mType;

    public ListGroupMembersWithMemberIds(IGroupDataSource mGroupDataSource) {
        this.mGroupDataSource = mGroupDataSource;
        // The identifier and type are captured once here, so later changes on the data source are
        // not seen by this instance.
        this.mIdentifier = mGroupDataSource.getIdentifier();
        this.mType = mGroupDataSource.getType();
    }

    /**
     * Entry point; target is the group and targets are the users to look up, and both must be
     * present or the caller gets onError before any strategy is applied.
     */
    public void listGroupMembersWithMemberIds(final Target target, final List<Target> targets, FetchStrategy fetchStrategy, final Condition condition, final DataCallback<Result<List<GroupMember>>> callback, Scheduler scheduler) {
        if (target != null && targets != null && !targets.isEmpty()) {
            switch (fetchStrategy) {
                case FORCE_LOCAL:
                    listGroupMembersWithMemberIdsLocal(target, targets, condition, callback, scheduler);
                    return;
                // LOCAL_AND_REMOTE is served the same way as FORCE_REMOTE here: only the remote
                // provider is queried.
                case FORCE_REMOTE:
                    listGroupMembersWithMemberIdsRemote(target, targets, callback);
                    return;
                case LOCAL_AND_REMOTE:
                    listGroupMembersWithMemberIdsRemote(target, targets, callback);
                    return;
                case REMOTE_WHILE_LACK_LOCAL:
                    // The wrapper callback sees the local result first and decides whether the
                    // remote provider must be asked as well.
                    listGroupMembersWithMemberIdsLocal(target, targets, condition, new DataCallback<Result<List<GroupMember>>>() {
                        @Override
                        public void onData(Result<List<GroupMember>> groupMemberList) {
                            // A non-empty local result is forwarded right away; an empty or null
                            // one sends the whole target list to the remote side instead.
                            if (groupMemberList != null && groupMemberList.getData() != null && !groupMemberList.getData().isEmpty()) {
                                if (callback != null) {
                                    callback.onData(groupMemberList);
                                }
                                // Only users not found locally are fetched remotely, e.g. targets
                                // [A, B, C] with A and C stored locally gives [B].
                                List<Target> lackTargets = getLackTargets(groupMemberList.getData(), targets);
                                if (lackTargets != null && !lackTargets.isEmpty()) {
                                    listGroupMembersWithMemberIdsRemote(target, lackTargets, callback);
                                } else {
                                    // Everything was local, so completion is signalled here,
                                    // because the local onComplete below is ignored.
                                    callback.onComplete();
                                }
                            } else {
                                listGroupMembersWithMemberIdsRemote(target, targets, callback);
                            }

                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object var) {
                            // A local failure is not passed on; the full list is retried remotely.
                            listGroupMembersWithMemberIdsRemote(target, targets, callback);
                        }

                        // Left empty so that completion comes either from the branch above or from
                        // the remote query, not from the local read.
                        @Override
                        public void onComplete() {

                        }
                    }, scheduler);
                default:
                    return;
            }
        } else {
            callback.onError("", "param Target or List<Target> empty", null);
            return;
        }

    }


    /**
     * Returns every id when nothing was found locally and an empty list when no ids were asked
     * for; otherwise it keeps the ids with no local member, matched through Target equality.
     */
    private List<Target> getLackTargets(List<GroupMember> localList, List<Target> ids) {
        if (localList == null || localList.isEmpty()) {
            return ids;
        } else if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        } else {
            Set<Target> set = new HashSet<>();
            for (GroupMember member : localList) {
                // Rebuilds a Target from each member's account type and id so it can be compared
                // against the caller's targets in the set.
                set.add(Target.obtain(member.getAccountType(), member.getTargetId()));
            }
            List<Target> lackTargets = new ArrayList<>();
            for (Target s : ids) {
                if (!set.contains(s)) {
                    lackTargets.add(s);
                }
            }
            return lackTargets;

        }
    }

    /**
     * Chooses the thread for the database read; the callback is invoked on that thread, not on the
     * caller's.
     */
    private void listGroupMembersWithMemberIdsLocal(final Target target, final List<Target> targets, final Condition whereCondition, final DataCallback<Result<List<GroupMember>>> callback, Scheduler scheduler) {
        if (scheduler != null) {
            scheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    doListLocalGroupMember(target, targets, whereCondition, callback);
                }
            });
        } else {
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    doListLocalGroupMember(target, targets, whereCondition, callback);
                }
            });

        }


    }

    /**
     * Runs the query synchronously on the current thread and then calls onData and onComplete in
     * that order.
     */
    public void doListLocalGroupMember(Target target, List<Target> targets, Condition whereCondition, DataCallback<Result<List<GroupMember>>> callback) {
        GroupMemberStore groupMemberStore = GlobalContainer.getInstance().get(GroupMemberStore.class, mIdentifier, mType);
        // At most 1000 rows are read for the group id, filtered to the given user targets and the
        // optional where condition.
        List<GroupMemberPO> groupMemberPOList = groupMemberStore.queryByGroupIdAndUserTargetList(1000, target.getTargetId(), targets, whereCondition);
        if (callback != null) {
            callback.onData(Result.obtain(GroupMemberPOConvert.pOListToModelList(groupMemberPOList)));
            callback.onComplete();
        }

    }

    /**
     * Asks the configured group-member provider for the given users; without a config or provider
     * the caller gets onError and nothing is fetched.
     */
    private void listGroupMembersWithMemberIdsRemote(Target target, List<Target> targets, final DataCallback<Result<List<GroupMember>>> callback) {
        DataSDKOpenPointConfig dataSDKOpenPointConfig = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(mIdentifier, mType);
        if (dataSDKOpenPointConfig == null || dataSDKOpenPointConfig.getGroupMemberProvider() == null) {
            if (callback != null) {
                callback.onError("", "service empty", null);
            }
            return;
        }
        // The provider is always called with REMOTE_WHILE_LACK_LOCAL and no extra condition,
        // whatever strategy the caller chose.
        dataSDKOpenPointConfig.getGroupMemberProvider().getGroupMemberByTargetListMergeName(target, targets, null, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(final List<GroupMember> data) {

                // Event posting and the database write run in the background, so onData below may
                // reach the caller before the members are stored.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        onEventReport(data);
                        GroupMemberListAddToDB.addGroupMemberListToDB(mIdentifier, mType, data);
                    }
                });

                if (callback != null) {
                    callback.onData(Result.obtain(data));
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
     * Posts one event carrying the whole member list to the data source's listeners.
     */
    private void onEventReport(List<GroupMember> members) {
        Event<List<GroupMember>> event = Event.obtain("groupMember_add_and_update_event_type", null, members);
        mGroupDataSource.postEvent(event);
    }
}
