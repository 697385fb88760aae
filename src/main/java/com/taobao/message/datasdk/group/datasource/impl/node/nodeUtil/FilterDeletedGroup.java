/*
 * Drops groups marked as deleted from a list of stored group records.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.orm.model.GroupPO;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤掉删除的群
 *
 */
public class FilterDeletedGroup {

    /**
     * Null or empty input yields a new empty list. Otherwise it returns a new list in input order
     * without the groups whose delete status is true, and leaves the input list unchanged.
     */
    public static List<GroupPO> filterDeletedGroup(String identifier,String type,List<GroupPO> groupPOList) {
        if (groupPOList == null || groupPOList.size() == 0) {
            return new ArrayList<>();
        }
        List<GroupPO> newPOList = new ArrayList<>();
        for (GroupPO po : groupPOList) {
            if (po.getDeleteStatus()) {
                continue;
            }
            newPOList.add(po);
        }
        return newPOList;
    }

}
