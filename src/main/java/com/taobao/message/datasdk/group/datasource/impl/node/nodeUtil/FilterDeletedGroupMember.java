/*
 * Keeps only the stored member records that are still in their group.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.orm.model.GroupMemberPO;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤掉删除的群成员
 *
 */
public class FilterDeletedGroupMember {

    /**
     * Builds a new list in input order that holds only members whose in-group flag is true, and
     * leaves the input list unchanged.
     */
    public static List<GroupMemberPO> filterDeletedGroupMember(String identifier,String type,List<GroupMemberPO> groupMemberPOList) {
        List<GroupMemberPO> newPOList = new ArrayList<>();
        for (GroupMemberPO po : groupMemberPOList) {
            if (!po.getIsInGroup()) {
                continue;
            }
            newPOList.add(po);
        }
        return newPOList;
    }

}
