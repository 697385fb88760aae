/*
 * Handles group records that arrive by push. On a background task it first checks each
 * already-stored group for whether the current account is still a member, and if it is not, it
 * forces a remote reload of that group's member list. It then merges the pushed groups into the
 * local group store, acknowledges the callback, and posts change events through the data source.
 * The event kinds come from newGroupMsgMap, keyed by group target id; without that map, all groups
 * go out in one combined add-and-update event. The identifier and type are read once at
 * construction and select the store and account used in every step.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil.UpdateGroupListInDB;
import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推送群信息到达
 *
 */

public class OnGroupReceive {

    /**
     * The data source supplies the identifier and type, receives the posted events, and serves the
     * forced member reload.
     */
    private IGroupDataSource mGroupDataSource;
    private String mIdentifier;
    private String mType;

    /**
     * Identifier and type are copied once, so a later change on the data source is not seen by
     * this instance.
     */
    public OnGroupReceive(IGroupDataSource groupDataSource) {
        mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    /**
     * Returns without ever calling dataCallback when groupList is null or empty. Otherwise all
     * work runs on a background task, so this method returns before the store is updated.
     */
    public void onGroupPushReceive(final List<Group> groupList, final Map<String,Object> newGroupMsgMap, final DataCallback<Boolean> dataCallback) {
        if (groupList == null || groupList.isEmpty()) {
            return;
        }
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // Runs before the merge, so the membership check reads the member lists as stored
                // before this push overwrites them.
                checkGroupMemberRefresh(groupList);
                UpdateGroupListInDB.addGroupListToDBByIncrement(mIdentifier,mType,groupList);
                // The callback receives true as soon as the merge call returns, because the merge
                // reports no result to check; it also fires before any event is posted.
                if (dataCallback != null) {
                    dataCallback.onData(true);
                    dataCallback.onComplete();
                }
                if (newGroupMsgMap == null) {
                    onEventReport(groupList,"group_add_and_update_event_type");
                }else{
                    // Each group is sorted by the type that newGroupMsgMap holds for its target
                    // id, and an id absent from the map falls into update. Example: map {g1:
                    // delete type, g2: add type} with groups g1, g2, g3 posts an add event with
                    // g2, an update event with g3 and a delete event with g1.
                    List<Group> addList = new ArrayList<>();
                    List<Group> updateList = new ArrayList<>();
                    List<Group> deleteList = new ArrayList<>();
                    for (Group group : groupList) {
                        String groupType = (String) newGroupMsgMap.get(group.getTargetId());
                        if ("group_delete_event_type".equals(groupType)){
                            deleteList.add(group);
                        }else if ("group_add_event_type".equals(groupType)){
                            addList.add(group);
                        }else{
                            updateList.add(group);
                        }
                    }
                    // Empty buckets post no event, and the posting order is add, then update, then
                    // delete.
                    if (!addList.isEmpty()) {
                        onEventReport(addList,"group_add_event_type");
                    }
                    if (!updateList.isEmpty()) {
                        onEventReport(updateList,"group_update_event_type");
                    }
                    if (!deleteList.isEmpty()) {
                        onEventReport(deleteList,"group_delete_event_type");
                    }
                }
            }
        });
    }

    /**
     * 刷新被删除的群的群成员列表-如果有的话
     */
    private void checkGroupMemberRefresh(final List<Group> groupList) {
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        // Only groups already in the store are checked; pushed ids with no stored row are not
        // looked at.
        GroupStore mGroupStore = GlobalContainer.getInstance().get(GroupStore.class,mIdentifier,mType);
        List<GroupPO> groupPOList = mGroupStore.queryByGroupIdList(1000,UpdateGroupListInDB.getGroupIdList(groupList),null);
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId());
        if (groupPOList == null || groupPOList.size() <= 0){}else{
            for (int i = 0; i < groupPOList.size(); i++) {
                // A stored group with a null member list is skipped, since absence of the user
                // cannot be judged.
                if (groupPOList.get(i).getMembers() == null){
                }else{
                    // When the stored member list lacks the current user's target, a forced remote
                    // fetch of that group's full member list is started. The callback passed here
                    // ignores the data, the error and completion.
                    if (!groupPOList.get(i).getMembers().contains(Target.obtain("3",userId))) {
                        //被删除了-刷新下群成员列表
                        mGroupDataSource.listGroupAllMembersWithGroupId(Target.obtain(groupPOList.get(i).getGroupId()), FetchStrategy.FORCE_REMOTE, null, null, new DataCallback<Result<List<GroupMember>>>() {
                            @Override
                            public void onData(Result<List<GroupMember>> data) {
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object errorExt) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Wraps the whole list in one event of the given type and posts it on the data source.
     */
    private void onEventReport(List<Group> groups,String eventType){
        Event event = Event.obtain(eventType,null,groups);
        mGroupDataSource.postEvent(event);
    }

}
