/*
 * Invites a list of targets into a group through the IGroupAdapter. When the server returns a
 * non-empty per-target result map, the group is refetched from the server through the data source
 * before the caller receives that map. A null or empty map skips the refetch and yields a new
 * empty HashMap instead. Errors from either the invite or the refetch reach the caller as onError.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteGroupMembers {
    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public InviteGroupMembers(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void inviteGroupMembers(final List<Target> receiver, final Target toGroupTarget, Map<String, String> ext, final DataCallback<Map<String, Boolean>> callback) {
        // An empty or null receiver list, or a null group, is rejected before any adapter lookup.
        if (receiver == null || receiver.isEmpty() || toGroupTarget == null) {
            callback.onError("", "param List<Target> or Target empty", null);
            return;
        }

        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        groupAdapter.inviteGroupMembersRemote(receiver, toGroupTarget, ext, new DataCallback<Map<String, Boolean>>() {
            @Override
            public void onData(Map<String, Boolean> data) {
                // Only a non-empty result triggers the refetch. For example, a result of {a:true,
                // b:false} refreshes the group and then hands the same two entries to the caller.
                if (data != null && !data.isEmpty()) {
                    updateGroup(toGroupTarget, new DataCallback<Result<List<Group>>>() {
                        @Override
                        public void onData(Result<List<Group>> data) {

                        }

                        // Here `data` is the invite result map captured from the enclosing onData.
                        // The refetch's own onData parameter is scoped to that method and ignored,
                        // so the caller gets the invite result, not group data.
                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onData(data);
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
                    if (callback != null) {
                        // A fresh empty map stands in for a null result, so the caller never
                        // receives null on this path.
                        callback.onData(new HashMap<String, Boolean>());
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
     * Refetches just this group with FORCE_REMOTE so the server copy is loaded.
     */
    private void updateGroup(Target target, DataCallback<Result<List<Group>>> callback) {
        mGroupDataSource.listGroupWithGroupIds(ListUtil.createArrayList(target), FetchStrategy.FORCE_REMOTE, null, callback);
    }

}
