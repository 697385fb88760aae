/*
 * Removes members from a group on the server, then brings local data in line. On success it clears
 * the local member rows in a background task and refetches the group from the server through the
 * data source. The caller is answered only after that refetch completes. A false result skips both
 * steps and is passed straight back, and failures of either the delete or the refetch reach the
 * caller as onError.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.DeleteGroupMember;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

public class DeleteGroupMembers {
    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public DeleteGroupMembers(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void deleteGroupMembers(final Target group, final List<Target> groupMembers, final DataCallback<Boolean> callback) {
        // A null group, a null member list or an empty member list is rejected before the adapter
        // is looked up.
        if (group == null || groupMembers == null || groupMembers.isEmpty()) {
            callback.onError("", "param group or groupMembers empty", null);
            return;
        }
        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        groupAdapter.deleteGroupMembersRemote(group, groupMembers, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean data) {
                // Local member rows are removed only when the server reports success. The removal
                // runs through DeleteGroupMember as a background task, and its outcome is not
                // reported to the caller.
                if (data) {
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            DeleteGroupMember.deleteGroupMember(mIdentifier, mType, group, groupMembers);
                        }
                    });
                }

                // The caller's onData(true) and onComplete come from the refetch's onComplete. As
                // a result, a successful delete followed by a failed refetch is reported to the
                // caller as an error. The refetched groups are not used here; the onData below is
                // empty.
                if (data) {
                    // A new Target is built from just the group's target id for the refetch.
                    updateGroup(Target.obtain(group.getTargetId()), new DataCallback<Result<List<Group>>>() {
                        @Override
                        public void onData(Result<List<Group>> data) {

                        }

                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onData(true);
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            if (callback != null) {
                                callback.onError(errorCode, errorMsg, data);
                            }
                        }
                    });
                } else {
                    // When the server answers false, the caller gets onData(false) and onComplete,
                    // and local data and the refetch are left alone.
                    if (callback != null) {
                        callback.onData(false);
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }



    /**
     * Asks the data source for this single group with FORCE_REMOTE, so the server copy is fetched
     * whatever is held locally.
     */
    private void updateGroup(Target target, DataCallback<Result<List<Group>>> callback) {
        mGroupDataSource.listGroupWithGroupIds(ListUtil.createArrayList(target), FetchStrategy.FORCE_REMOTE, null, callback);
    }
}
