/*
 * Collects the group and member changes of one sync batch and hands them to the registered
 * receivers when the executor runs the task. Callers fill it through addGroup and
 * addGroupMemberList before execute. execute pushes the groups, with their per-group event labels,
 * to IGroupReceived, then pushes the members to IGroupMemberReceived, looking up both by
 * identifier and type. It then reports completion to the task context.
 */
package com.taobao.message.group_adapter.sync_adapter.task;

import com.taobao.message.datasdk.group.datasource.adapter.IGroupMemberReceived;
import com.taobao.message.datasdk.group.datasource.adapter.IGroupReceived;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTask extends BaseTask {

    private static final String TAG = "GroupTask";
    private String mIdentifier;
    private String mType;
    private List<Group> groupList;
    /**
     * Keyed by group target ID; a later event for the same group overwrites the earlier label, so
     * only the last one in the batch is sent.
     */
    private Map<String, Object> groupEventMap;
    private List<GroupMember> mGroupMemberList;

    public GroupTask(String identifier, String type) {
        this.mIdentifier = identifier;
        this.mType = type;
        groupList = new ArrayList<>();
        groupEventMap = new HashMap<>();
        mGroupMemberList = new ArrayList<>();
    }

    /**
     * 增加群数据，并按事件类型（1 增加、2 更新、3 删除）记录群的事件
     */
    public void addGroup(Group Group, Integer groupEventType) {
        if (Group == null) {
            return;
        }
        // The group is kept even when no label is recorded below, so a group with a missing or
        // unknown event type is still pushed, just without an entry in the event map.
        groupList.add(Group);
        // Unboxing happens here, so no event is recorded when the event type is absent.
        if (groupEventType == null) {
            return;
        }
        // Types other than 1 to 3 match no case and leave the map unchanged; for example, type 2
        // for group g1 maps g1 to the update label.
        switch (groupEventType){
            case 1:
                groupEventMap.put(Group.getTargetId(), "group_add_event_type");
                break;
            case 2:
                groupEventMap.put(Group.getTargetId(), "group_update_event_type");
                break;
            case 3:
                groupEventMap.put(Group.getTargetId(), "group_delete_event_type");
                break;
        }
    }

    /**
     * 群成员增加群成员数据
     */
    public void addGroupMemberList(List<GroupMember> GroupMemberList, Integer GroupEventType) {
        // A null or empty list is ignored; otherwise members from every event in the batch are
        // concatenated in arrival order.
        if (GroupMemberList == null || GroupMemberList.size() == 0) {
            return;
        }

        mGroupMemberList.addAll(GroupMemberList);
    }

    /**
     * 分发收集到的群和群成员数据，然后结束任务
     */
    @Override
    public void execute(TaskContext taskContext, Map<String, Object> values) {
        // Groups are dispatched before members, and each dispatch starts only when there is
        // something to send.
        if(groupList != null && groupList.size()>0){
            // Only logs, and only in debug builds; neither the result nor an error reaches the
            // task.
            DataCallback<Boolean> dataCallback = new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean data) {
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "handleGroupList onError");
                    }
                }

                @Override
                public void onComplete() {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "handleGroupList onComplete");
                    }
                }
            };
            handleGroupList(dataCallback);
        }
        if(mGroupMemberList != null && mGroupMemberList.size() > 0) {
            DataCallback<Boolean> dataCallback = new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean data) {
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    // Member push errors are logged at error level even outside debug mode, unlike
                    // group push errors.
                    MessageLog.e(TAG, "handleGroupMemberList onError");
                }

                @Override
                public void onComplete() {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "handleGroupMemberList onComplete");
                    }
                }
            };
            handleGroupMemberList(dataCallback);
        }
        // Completion is reported as soon as both dispatch calls return, without waiting for either
        // callback, so the executor can move on before receivers that work asynchronously have
        // finished.
        taskContext.onComplete();
    }

    private void handleGroupList(DataCallback<Boolean> dataCallback) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin handleGroupList");
        }
        // Repeats the check from execute, so the receiver lookup is skipped when there is nothing
        // to send.
        if(groupList==null || groupList.isEmpty()){
            return;
        }
        IGroupReceived conversationReceived = GlobalContainer.getInstance().get(IGroupReceived.class, mIdentifier, mType);
        conversationReceived.onGroupPushReceive(groupList, groupEventMap, dataCallback);
    }

    private void handleGroupMemberList(DataCallback<Boolean> dataCallback) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin handleGroupMemberList");
        }
        if(mGroupMemberList==null || mGroupMemberList.isEmpty()){
            return;
        }
        IGroupMemberReceived conversationMemberReceived = GlobalContainer.getInstance().get(IGroupMemberReceived.class, mIdentifier, mType);
        // Members are pushed without an event map, so receivers get no per-member event label.
        conversationMemberReceived.onGroupMemberPushReceive(mGroupMemberList, null, dataCallback);
    }

}
