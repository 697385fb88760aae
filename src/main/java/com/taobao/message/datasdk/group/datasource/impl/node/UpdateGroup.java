/*
 * Updates a group's fields on the server through the group adapter registered for this identifier
 * and type. When the server returns the updated group, a background task merges it into the local
 * group store and posts a group update event, while the group is passed straight back to the
 * caller. Server errors are forwarded unchanged, and nothing is stored in that case.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.UpdateGroupListInDB;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 更新群信息
 *
 */
public class UpdateGroup {

    private IGroupDataSource mGroupDataSource;
    private String mIdentifier;
    private String mType;

    public UpdateGroup(IGroupDataSource groupDataSource) {
        mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    /**
     * A null target, or a null or empty map, fails at once with an empty error code and makes no
     * remote call.
     */
    public void updateGroup(Target groupTarget, Map<String,String> map, final DataCallback<Group> dataCallback){
        if (groupTarget == null || map == null || map.isEmpty()) {
            if (dataCallback != null) {
                dataCallback.onError("","param group or updateParams empty",null);
            }
            return;
        }
        GlobalContainer.getInstance().get(IGroupAdapter.class,mIdentifier,mType).updateGroupRemote(groupTarget,map, new DataCallback<Group>() {
            @Override
            public void onData(final Group data) {
                // The store write and the event run later on a background task, so the caller's
                // onData may run before the local record changes.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        UpdateGroupListInDB.addGroupListToDBByIncrement(mIdentifier, mType, ListUtil.createArrayList(data));
                        onEventReport(Arrays.asList(data));
                    }
                });
                if (dataCallback != null) {
                    dataCallback.onData(data);
                    dataCallback.onComplete();
                }
            }
            @Override
            public void onError(String errorCode, String errorMessage, Object errorData) {
                if (dataCallback != null) {
                    dataCallback.onError(errorCode,errorMessage,errorData);
                }
            }

            // The adapter's completion is ignored; the caller's onComplete is sent only right
            // after onData.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Posts a group update event carrying the single returned group.
     */
    private void onEventReport(List<Group> groups){
        Event event = Event.obtain("group_update_event_type",null,groups);
        mGroupDataSource.postEvent(event);
    }

}
