/*
 * Applies pushed group member updates: on a background task it merges the members into the local
 * store, reports success to the optional callback, and posts a member add/update event on the data
 * source. An empty or null push is ignored without calling the callback.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.UpdateGroupMemberListInDB;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.List;
import java.util.Map;

public class OnGroupMemberReceive {
    private IGroupDataSource mGroupDataSource;
    private String mIdentifier;
    private String mType;

    public OnGroupMemberReceive(IGroupDataSource mGroupDataSource) {
        this.mGroupDataSource = mGroupDataSource;
        this.mIdentifier = mGroupDataSource.getIdentifier();
        this.mType = mGroupDataSource.getType();
    }

    /**
     * The localExt map is accepted but not read by this method.
     */
    public void onGroupMemberPushReceive(final List<GroupMember> groupMemberList, final Map<String, Object> localExt, final DataCallback<Boolean> callback) {
        // Returns with no callback at all, so a caller waiting on this callback for an empty list
        // never hears back.
        if (groupMemberList == null || groupMemberList.isEmpty()) {
            return;
        }
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The members are merged into the store by increment rather than written as a full
                // replacement list.
                UpdateGroupMemberListInDB.addGroupMemberListToDBByIncrement(mIdentifier, mType, groupMemberList);
                if (callback != null) {
                    // Reports true once the database call has returned; there is no false path
                    // here.
                    callback.onData(true);
                }
                // The event is posted after the callback, so listeners are notified once the store
                // has been updated.
                onEventReport(groupMemberList, "groupMember_add_and_update_event_type");
            }
        });
    }

    private void onEventReport(List<GroupMember> groupMembers, String eventType) {
        Event<List<GroupMember>> event = Event.obtain(eventType, null, groupMembers);
        mGroupDataSource.postEvent(event);
    }
}
