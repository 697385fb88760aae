/*
 * Writes whole group models to the local group store as one batch.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.group.datasource.convert.GroupPOConvert;
import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.group.model.Group;

import java.util.List;

/**
 * 群信息添加到数据库
 *
 */
public class GroupListAddToDB {

    /**
     * Converts the groups to store records and calls the store's batch insert-or-replace,
     * returning its boolean result. Unlike UpdateGroupListInDB, no stored fields are merged in.
     */
    public static boolean addGroupListToDB(String identifier,String type,List<Group> groupList) {
        return GlobalContainer.getInstance().get(GroupStore.class,identifier,type).insertOrReplaceBatch(GroupPOConvert.modelListToPOList(groupList));
    }
}
