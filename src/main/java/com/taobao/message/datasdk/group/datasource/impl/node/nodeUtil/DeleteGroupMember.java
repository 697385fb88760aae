/*
 * Soft-removes group members in the local member store by setting their in-group flag to false and
 * writing the rows back. It does this either for every stored member of a group or for a given
 * list of users in it. The rows stay in the store, and FilterDeletedGroupMember drops them from
 * later lists.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;

import java.util.List;

/**
 * 删除群成员
 *
 */
public class DeleteGroupMember {


    /**
     * Loads the group's stored members by group id. An empty or null result writes nothing.
     */
    public static void deleteGroupAllMember(String identifier,String type,Target target) {
        GroupMemberStore mGroupMemberStore = GlobalContainer.getInstance().get(GroupMemberStore.class,identifier,type);
        List<GroupMemberPO> groupPOList = mGroupMemberStore.queryByGroupId(1000,target.getTargetId(),null);
        if (groupPOList == null || groupPOList.size() == 0){}else{
            for (GroupMemberPO groupPO : groupPOList) {
                groupPO.setIsInGroup(false);
            }
            mGroupMemberStore.updateAfterQuery(groupPOList);
        }
    }

    /**
     * Only rows that match the group id and one of the targets in userTargetList are marked. Users
     * with no stored row are ignored, and an empty result writes nothing.
     */
    public static void deleteGroupMember(String identifier,String type,Target target,List<Target> userTargetList) {
        GroupMemberStore mGroupMemberStore = GlobalContainer.getInstance().get(GroupMemberStore.class,identifier,type);
        List<GroupMemberPO> groupPOList = mGroupMemberStore.queryByGroupIdAndUserTargetList(5000,target.getTargetId(),userTargetList,null);
        if (groupPOList == null || groupPOList.size() == 0){
        }else{
            for (GroupMemberPO groupPO : groupPOList) {
                groupPO.setIsInGroup(false);
            }
            mGroupMemberStore.updateAfterQuery(groupPOList);
        }
    }

}
