/*
 * Disbands a group on the server and, if the server reports success, removes the group and all its
 * member rows from local storage and posts a group-delete event on the data source. The local
 * cleanup is queued as a background task. The caller receives the server's Boolean, true or false,
 * with onData and onComplete. Server errors are passed through and leave local data as it was.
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

import java.util.Map;

public class DisbandGroup {

    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public DisbandGroup(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void disbandGroup(final Target target, Map<String, String> ext, final DataCallback<Boolean> callback) {
        if (target == null) {
            callback.onError("", "param target empty", null);
            return;
        }

        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        groupAdapter.disbandGroupRemote(target, ext, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean data) {
                // Cleanup happens only for a true answer; a false answer keeps the local group and
                // members.
                if (data) {
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            // Inside the task, the group record is deleted and its delete event
                            // posted before the member rows are removed.
                            deleteGroup(target);
                            deleteGroupAllMember(target);
                        }
                    });
                }
                // The caller is answered without waiting on the cleanup, and a false result is
                // forwarded the same way as true.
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
     * The event carries a bare Group holding only the target id under the
     * "group_delete_event_type" key. Listeners can tell which group went away but get no other
     * group fields.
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
