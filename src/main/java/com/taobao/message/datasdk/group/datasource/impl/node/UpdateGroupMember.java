/*
 * Updates one member of a group on the server through the group adapter registered for this
 * identifier and type. When the server returns the updated member, a background task merges it
 * into the local member store and posts a member update event, and the member is handed straight
 * back to the caller. A server error is forwarded unchanged and leaves the store untouched.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.UpdateGroupMemberListInDB;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 更新群成员
 *
 */
public class UpdateGroupMember {

    private IGroupDataSource mGroupDataSource;
    private String mIdentifier;
    private String mType;
    public UpdateGroupMember(IGroupDataSource groupDataSource) {
        mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    /**
     * A null group or user target, or a null or empty map, fails at once with an empty error code
     * and makes no remote call.
     */
    public void updateGroupMember(Target groupTarget, Target userTarget, Map<String,String> map, final DataCallback<GroupMember> dataCallback){
        if (groupTarget == null || userTarget == null || map == null || map.isEmpty()) {
            if (dataCallback != null) {
                dataCallback.onError("","param group or updateParams empty",null);
            }
            return;
        }
        GlobalContainer.getInstance().get(IGroupAdapter.class,mIdentifier,mType).updateGroupMemberRemote(groupTarget,userTarget,map, new DataCallback<GroupMember>() {
            @Override
            public void onData(final GroupMember data) {
                // The store merge and the event run later on a background task, so the caller's
                // onData may run before the local member record changes.
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        UpdateGroupMemberListInDB.addGroupMemberListToDBByIncrement(mIdentifier, mType, ListUtil.createArrayList(data));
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
     * Posts a member update event carrying the single returned member.
     */
    private void onEventReport(List<GroupMember> groupMembers){
        Event event = Event.obtain("groupMember_update_event_type",null,groupMembers);
        mGroupDataSource.postEvent(event);
    }

}
