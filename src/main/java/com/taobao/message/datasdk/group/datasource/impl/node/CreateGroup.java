/*
 * Creates a group on the server through the IGroupAdapter and, on success, caches the returned
 * Group in the local GroupStore. The input is checked first. The adapter's onData then queues the
 * store write as a background task and passes the same group to the caller with onData and
 * onComplete. Errors reach the caller unchanged and leave the store untouched.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.convert.GroupPOConvert;
import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupCreateInfo;
import com.taobao.message.service.inter.tool.callback.DataCallback;

public class CreateGroup {
    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public CreateGroup(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void createGroup(GroupCreateInfo groupCreateInfo, final DataCallback<Group> callback) {
        // Group type, biz type and member list must all be set. A null info object, or any one of
        // these fields being null, ends the call with onError and no remote request.
        if (groupCreateInfo == null || groupCreateInfo.getGroupType() == null || groupCreateInfo.getBizType() == null || groupCreateInfo.getMembers() == null) {
            callback.onError("", "param info empty", null);
            return;
        }
        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        groupAdapter.createGroupRemote(groupCreateInfo, new DataCallback<Group>() {
            @Override
            public void onData(final Group data) {
                // The Group is converted to a GroupPO and added to the GroupStore found under the
                // same identifier and type as the adapter. The write is queued through
                // Coordinator, and the caller's callback neither waits on its outcome nor hears
                // about it.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        GlobalContainer.getInstance().get(GroupStore.class, mIdentifier, mType).add(GroupPOConvert.modelToPO(data));
                    }
                });
                if(callback != null) {
                    callback.onData(data);
                    callback.onComplete();
                }
            }

            // Left empty because completion is already signalled to the caller from onData.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if(callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });

    }

}
