/*
 * Lists every group of this data source, either from the local GroupStore or from the server,
 * depending on the fetch strategy. The local path queries the store in a background task, drops
 * the groups that FilterDeletedGroup removes, converts the rest to Group models and returns them.
 * The remote path passes the server result to the caller at once, while a background task writes
 * it to the database and posts a group add-and-update event. On that path the caller's onComplete
 * follows the adapter's onComplete instead of being sent from onData.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.convert.GroupPOConvert;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.FilterDeletedGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.GroupListAddToDB;
import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.List;

public class ListAllGroup {
    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public ListAllGroup(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void listAllGroup(FetchStrategy fetchStrategy, final DataCallback<Result<List<Group>>> callback) {
        // Only FORCE_LOCAL reads local data. The other three listed strategies all go straight to
        // the server, so LOCAL_AND_REMOTE returns no local result first and
        // REMOTE_WHILE_LACK_LOCAL never checks the store. A strategy not listed here leaves the
        // callback uncalled.
        switch (fetchStrategy) {
            case FORCE_LOCAL:
                listAllGroupFromLocal(callback);
                break;
            case FORCE_REMOTE:
                listAllGroupFromRemote(callback);
                break;
            case LOCAL_AND_REMOTE:
                listAllGroupFromRemote(callback);
                break;
            case REMOTE_WHILE_LACK_LOCAL:
                listAllGroupFromRemote(callback);
                break;
        }
    }

    private void listAllGroupFromLocal(final DataCallback<Result<List<Group>>> callback) {
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The store query, filtering, conversion and callback all run inside one
                // Coordinator background task, so the caller's onData is invoked from within that
                // task.
                List<GroupPO> groupPOs = GlobalContainer.getInstance().get(GroupStore.class, mIdentifier, mType).queryAll(1000,null);
                // FilterDeletedGroup is given the same identifier and type as the store, so it
                // works against this data source's local records.
                List<GroupPO> groupPOFilters = FilterDeletedGroup.filterDeletedGroup(mIdentifier, mType, groupPOs);

                if (callback != null) {
                    callback.onData(Result.obtain(GroupPOConvert.pOListToModelList(groupPOFilters)));
                    callback.onComplete();
                }
            }
        });
    }

    private void listAllGroupFromRemote(final DataCallback<Result<List<Group>>> callback) {
        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        groupAdapter.listAllGroupRemote(new DataCallback<Result<List<Group>>>() {
            @Override
            public void onData(final Result<List<Group>> result) {
                // The database write and the event both read result.getData() inside the task,
                // while the same Result object is handed to the caller directly.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        GroupListAddToDB.addGroupListToDB(mIdentifier, mType, result.getData());
                        onEventReport(result.getData());
                    }
                });
                // No onComplete is sent here; it is forwarded from the adapter's onComplete below.
                if (callback != null) {
                    callback.onData(result);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dat) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, dat);
                }
            }

        });
    }

    /**
     * The event uses the "group_add_and_update_event_type" key and carries the whole group list
     * returned by the server.
     */
    private void onEventReport(List<Group> data) {
        Event event = Event.obtain("group_add_and_update_event_type", null, data);
        mGroupDataSource.postEvent(event);
    }
}
