/*
 * Reads groups by their group targets, choosing local storage, the remote group adapter, or local
 * first with remote fill-in according to a FetchStrategy. Local reads run in a Coordinator
 * background task against the group store and report through the caller's DataCallback. Remote
 * results are handed to the caller straight away, while a background task writes them to the store
 * and posts a group add/update event on the data source. In the fill-in mode the caller can
 * receive local groups first and then the remote groups for the ids that were not found.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.convert.GroupPOConvert;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.GroupListAddToDB;
import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.datasdk.group.datasource.util.GroupTargetUtil;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListGroupWithGroupIds {

    private IGroupDataSource mGroupDataSource;
    private String mIdentifier;
    private String mType;

    public ListGroupWithGroupIds(IGroupDataSource mGroupDataSource) {
        this.mGroupDataSource = mGroupDataSource;
        this.mIdentifier = mGroupDataSource.getIdentifier();
        this.mType = mGroupDataSource.getType();
    }

    /**
     * A null or empty target list fails with onError before any strategy is applied.
     */
    public void listGroupWithGroupIds(final List<Target> targets, FetchStrategy fetchStrategy, final Condition condition, final DataCallback<Result<List<Group>>> callback) {
        if (targets == null || targets.isEmpty()) {
            callback.onError("", "param targets empty", null);
            return;
        }
        // Strategies not listed in the cases below do nothing, and the callback is never called
        // for them.
        switch (fetchStrategy) {
            case FORCE_LOCAL:
                listGroupWithGroupIdsLocal(targets, condition, callback);
                return;
            case FORCE_REMOTE:
                listGroupWithGroupIdsRemote(targets, callback);
                return;
            // LOCAL_AND_REMOTE is handled exactly like FORCE_REMOTE here.
            case LOCAL_AND_REMOTE:
                listGroupWithGroupIdsRemote(targets, callback);
                return;
            // The wrapper callback looks at the local groups to decide what, if anything, must be
            // fetched remotely.
            case REMOTE_WHILE_LACK_LOCAL:
                listGroupWithGroupIdsLocal(targets, condition, new DataCallback<Result<List<Group>>>() {
                    @Override
                    public void onData(Result<List<Group>> groupList) {
                        if (groupList != null && groupList.getData() != null && !groupList.getData().isEmpty()) {
                            if (callback != null) {
                                callback.onData(groupList);
                            }
                            // Only ids with no local group go remote, e.g. requested [g1, g2] with
                            // g1 stored gives [g2].
                            List<Target> lackTargets = getLackTargets(groupList.getData(), targets);
                            if (lackTargets != null && !lackTargets.isEmpty()) {
                                listGroupWithGroupIdsRemote(lackTargets, callback);
                            } else {
                                callback.onComplete();
                            }

                        } else {
                            listGroupWithGroupIdsRemote(targets, callback);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object var) {
                        // A local error is not passed to the caller; all targets are fetched
                        // remotely instead.
                        listGroupWithGroupIdsRemote(targets, callback);
                    }

                    // Ignored so that completion comes only from the explicit call above or from
                    // the remote query.
                    @Override
                    public void onComplete() {

                    }
                });
        }
    }

    /**
     * Compares by target id string alone, so a local group matches a requested target with the
     * same id whatever its other fields are.
     */
    private List<Target> getLackTargets(List<Group> localList, List<Target> ids) {
        if (localList == null || localList.isEmpty()) {
            return ids;
        } else if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        } else {
            Set<String> set = new HashSet<>();
            for (Group group : localList) {
                set.add(group.getTargetId());
            }
            List<Target> lackTargets = new ArrayList<>();
            for (Target s : ids) {
                if (!set.contains(s.getTargetId())) {
                    lackTargets.add(s);
                }
            }
            return lackTargets;

        }
    }

    private void listGroupWithGroupIdsLocal(final List<Target> targets, final Condition whereCondition, final DataCallback<Result<List<Group>>> callback) {
        // The log lines around the query trace when the local read is scheduled, when it starts
        // and when the store query returns.
        MessageLog.e("groupService", "open listGroupWithGroupIdsLocal ");
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("groupService", "start listGroupWithGroupIdsLocal ");
                GroupStore groupStore = GlobalContainer.getInstance().get(GroupStore.class, mIdentifier, mType);
                // Reads at most 1000 groups for the ids taken from the targets, filtered by the
                // optional where condition.
                List<GroupPO> groupPOList = groupStore.queryByGroupIdList(1000, GroupTargetUtil.groupTargetListToGroupIdList(targets), whereCondition);
                MessageLog.e("groupService", "groupStore queryByGroupIdList complete ");
                if (callback != null) {
                    callback.onData(Result.obtain(GroupPOConvert.pOListToModelList(groupPOList)));
                    callback.onComplete();
                }
            }
        });

    }

    /**
     * Asks the group adapter for the given ids and passes its callbacks on to the caller
     * unchanged.
     */
    private void listGroupWithGroupIdsRemote(List<Target> ids, final DataCallback<Result<List<Group>>> callback) {
        IGroupAdapter listGroupApi = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        listGroupApi.listGroupWithGroupIdsRemote(ids, new DataCallback<Result<List<Group>>>() {
            @Override
            public void onData(final Result<List<Group>> data) {

                // The store write runs before the event is posted, so listeners see the event
                // after the groups are saved, but the caller's onData may come earlier.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        GroupListAddToDB.addGroupListToDB(mIdentifier, mType, data.getData());
                        onEventReport(data.getData());
                    }
                });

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
     * Posts one group add/update event carrying the whole list.
     */
    private void onEventReport(List<Group> groupList) {
        Event<List<Group>> event = Event.obtain("group_add_and_update_event_type", null, groupList);
        mGroupDataSource.postEvent(event);
    }




}
