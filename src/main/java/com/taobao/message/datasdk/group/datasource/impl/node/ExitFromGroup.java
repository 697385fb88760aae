/*
 * Makes the current user leave a group on the server and, when the server confirms, drops that
 * group and all its member rows from local storage in a background task. It also posts a
 * group-delete event through the data source so listeners remove the group too. The server's
 * Boolean is relayed to the caller with onData and onComplete in both the true and false cases,
 * and errors are relayed unchanged.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.DeleteGroup;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.DeleteGroupMember;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;

public class ExitFromGroup {

    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public ExitFromGroup(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void exitFromGroup(final Target group, final DataCallback<Boolean> callback) {
        // Only the group target is checked; no extra parameters are sent with an exit request.
        if (group == null) {
            callback.onError("", "param group empty", null);
            return;
        }
        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        groupAdapter.exitFromGroupRemote(group, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean data) {
                // Local data is cleared only when the server answers true; false leaves the group
                // cached.
                if (data) {
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            // The group record goes first, together with its delete event, and
                            // then every member row of that group.
                            deleteGroup(group);
                            deleteGroupAllMember(group);
                        }
                    });
                }
                if (callback != null) {
                    callback.onData(data);
                    callback.onComplete();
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

    private void deleteGroup(Target target) {
        DeleteGroup.deleteGroup(mIdentifier, mType, target);
        onEventReport(target);
    }

    /**
     * The posted Group has only its target id set, under the "group_delete_event_type" key, which
     * is enough for listeners to identify the group that was left.
     */
    private void onEventReport(Target target) {
        Group group = new Group();
        group.setTargetId(target.getTargetId());
        Event event = Event.obtain("group_delete_event_type", null, group);
        mGroupDataSource.postEvent(event);
    }

    private void deleteGroupAllMember(Target target) {
        DeleteGroupMember.deleteGroupAllMember(mIdentifier, mType, target);
    }
}
