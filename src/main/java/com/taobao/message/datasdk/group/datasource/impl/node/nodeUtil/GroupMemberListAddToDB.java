/*
 * Writes whole group member models to the local member store as one batch.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.group.datasource.convert.GroupMemberPOConvert;
import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.group.model.GroupMember;

import java.util.List;

/**
 * 群成员到数据库
 *
 */
public class GroupMemberListAddToDB {

    /**
     * Converts the members to store records and calls the store's batch insert-or-replace,
     * returning its boolean result. No stored field is merged, unlike the incremental member path.
     */
    public static boolean addGroupMemberListToDB(String identifier,String type,List<GroupMember> groupMemberList) {
        return GlobalContainer.getInstance().get(GroupMemberStore.class,identifier,type).insertOrReplaceBatch(GroupMemberPOConvert.modelListToPOList(groupMemberList));
    }

}
