/*
 * Marks a group as deleted in the local store instead of removing its rows. It loads the stored
 * rows for the target's id, sets their delete status to true and writes them back, so
 * FilterDeletedGroup drops them from later lists.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.ListUtil;

import java.util.List;

/**
 * 删除群
 *
 */
public class DeleteGroup {

    /**
     * 解散群或被移出群聊
     */
    public static void deleteGroup(String identifier,String type,Target target) {
        GroupStore mGroupStore = GlobalContainer.getInstance().get(GroupStore.class,identifier,type);
        List<GroupPO> groupPOList = mGroupStore.queryByGroupIdList(1000, ListUtil.createArrayList(target.getTargetId()),null);
        // When no stored row matches, nothing is written.
        if (groupPOList == null || groupPOList.size() == 0){}else{
            for (GroupPO groupPO : groupPOList) {
                groupPO.setDeleteStatus(true);
            }
            // The same query results are written back with the flag changed.
            mGroupStore.updateAfterQuery(groupPOList);
        }
    }


}
