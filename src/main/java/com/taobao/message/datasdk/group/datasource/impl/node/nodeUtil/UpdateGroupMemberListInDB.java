/*
 * Merges a batch of group members into the local store incrementally. The models are converted to
 * persistence objects and split by group id, and then each group's members are looked up in one
 * query by account type and user id. Members with no stored row are batch-inserted. For a member
 * whose user id matches a stored row, its non-null fields are copied onto the stored object, which
 * is then written back with an update. The store is fetched from the global container by
 * identifier and type, and every step uses that one store.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.group.datasource.convert.GroupMemberPOConvert;
import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于更新本地DB得groupMemberPOList列表得工具类
 */
public class UpdateGroupMemberListInDB {


    /**
     * target中增量得存入本地DB中
     * @param identifier
     * @param type
     * @param memberList
     */
    public static void addGroupMemberListToDBByIncrement(String identifier, String type, List<GroupMember> memberList) {
        // Null or empty input returns before the store is looked up, so nothing is read or
        // written.
        if(memberList == null || memberList.size() == 0) {
            return;
        }
        List<GroupMemberPO> groupMemberPOList0 = GroupMemberPOConvert.modelListToPOList(memberList);
        // The store is the one registered for this identifier and type, and its reads only see
        // rows stamped with that type.
        GroupMemberStore store = GlobalContainer.getInstance().get(GroupMemberStore.class, identifier, type);
        //按照群（groupId）分类
        Map<String, List<GroupMemberPO>> groupMemberMap = new HashMap<String, List<GroupMemberPO>>();
        // Builds one list per group id and keeps input order within each list: for members A(g1),
        // B(g2), C(g1) the map is g1→[A, C], g2→[B]. HashMap gives no order between the groups.
        for(GroupMemberPO memberPO : groupMemberPOList0) {
            if(groupMemberMap.get(memberPO.getGroupId()) == null) {
                List<GroupMemberPO> memberPOList = new ArrayList<GroupMemberPO>();
                memberPOList.add(memberPO);
                groupMemberMap.put(memberPO.getGroupId(), memberPOList);
            } else {
                groupMemberMap.get(memberPO.getGroupId()).add(memberPO);
            }
        }
        for (Map.Entry<String, List<GroupMemberPO>> multiMap : groupMemberMap.entrySet()) {
            addGroupMemberListToDB(store, multiMap.getKey(), multiMap.getValue());
        }
    }

    /**
     * 按照一个群为单位增量的存入本地数据库中
     * @param store
     * @param groupId
     * @param groupMemberPOList
     */
    private static void addGroupMemberListToDB(GroupMemberStore store, String groupId, List<GroupMemberPO> groupMemberPOList) {
        if(groupMemberPOList.size() == 0) {
            return;
        }
        // Each target pairs account type with user id, the two columns the batch query matches
        // together.
        List<Target> targetList = new ArrayList<Target>();
        for(GroupMemberPO memberPO : groupMemberPOList) {
            Target target = Target.obtain(memberPO.getAccountType(), memberPO.getUserId());
            targetList.add(target);
        }
        //这里是批量查询
        List<GroupMemberPO> poList = store.queryByGroupIdAndUserTargetList(1000, groupId, targetList, null);
        if (poList == null || poList.size() == 0){
            insertGroupMemberList(store, groupMemberPOList);
            return;
        }
        updateOrInsert(store, groupMemberPOList, poList);
    }

    /**
     * 将新的列表分成可新插入及旧数据列表，更新旧数据列表.
     * @param store
     * @param groupMemberPOList
     * @param poList
     */
    private static void updateOrInsert(GroupMemberStore store, List<GroupMemberPO> groupMemberPOList, List<GroupMemberPO> poList){
        //原有数据在新插入列表中更新
        Map<String, GroupMemberPO> dbPoMap = getUserIdMap(poList);
        List<GroupMemberPO> insertGroupMemberPOList = new ArrayList<>();
        List<GroupMemberPO> updateGroupMemberPOList = new ArrayList<>();

        // A member goes to the update list only when its user id is a key among the stored rows;
        // otherwise it is inserted as new.
        for(GroupMemberPO po : groupMemberPOList) {
            if(dbPoMap.keySet().contains(po.getUserId())) {
                updateGroupMemberPOList.add(updateGroupMember(po, dbPoMap.get(po.getUserId())));
            } else {
                insertGroupMemberPOList.add(po);
            }
        }
        // Either list may be empty. The store then rejects it and returns false without writing,
        // and the result is not checked here.
        insertGroupMemberList(store, insertGroupMemberPOList);
        updateGroupMemberList(store, updateGroupMemberPOList);
    }

    /**
     * 将待插入的群成员列表插入到本地数据库
     * @param store
     * @param groupMemberPOList
     */
    private static void insertGroupMemberList(GroupMemberStore store, List<GroupMemberPO> groupMemberPOList) {
        store.addBatch(groupMemberPOList);
    }

    /**
     * 将待更新的群成员列表更新到本地数据库
     * @param store
     * @param groupMemberPOList
     */
    private static void updateGroupMemberList(GroupMemberStore store, List<GroupMemberPO> groupMemberPOList) {
        store.updateAfterQuery(groupMemberPOList);
    }

    /**
     * PO转Map (将原来POList类型=映射成Map类型，以userId为key)
     * @param groupMemberPOList
     * @return
     */
    private static Map<String, GroupMemberPO> getUserIdMap(List<GroupMemberPO> groupMemberPOList) {
        Map<String, GroupMemberPO> userIds = new HashMap<>();
        // If two stored rows share a user id, the later one in the list replaces the earlier.
        for(GroupMemberPO po : groupMemberPOList) {
            userIds.put(po.getUserId(), po);
        }
        return userIds;
    }

    /**
     * 分别判断字段是否为空，只更新不为空得字段
     * @param groupMember
     * @param dbGroupMemberPO
     * @return
     */
    private static GroupMemberPO updateGroupMember(final GroupMemberPO groupMember, final GroupMemberPO dbGroupMemberPO) {
        // Mutates and returns the stored object rather than the incoming one, so the row keeps the
        // primary key it was loaded with, which updateAfterQuery requires. Fields not handled
        // here, such as group id and user id, keep their stored values.
        if (groupMember.getBizType() != null) {
            dbGroupMemberPO.setBizType(groupMember.getBizType());
        }
        if (groupMember.getNickName() != null) {
            dbGroupMemberPO.setNickName(groupMember.getNickName());
        }
        if (groupMember.getGroupRole() != null) {
            dbGroupMemberPO.setGroupRole(groupMember.getGroupRole());
        }
        if (groupMember.getIsInGroup() != null) {
            dbGroupMemberPO.setIsInGroup(groupMember.getIsInGroup());
        }
        if (groupMember.getDisplayName() != null) {
            dbGroupMemberPO.setDisplayName(groupMember.getDisplayName());
        }
        if (groupMember.getAvatarURL() != null) {
            dbGroupMemberPO.setAvatarURL(groupMember.getAvatarURL());
        }
        if (groupMember.getModifyTime() != null) {
            dbGroupMemberPO.setModifyTime(groupMember.getModifyTime());
        }
        if (groupMember.getExtInfo() != null) {
            dbGroupMemberPO.setExtInfo(groupMember.getExtInfo());
        }
        return dbGroupMemberPO;
    }
}
