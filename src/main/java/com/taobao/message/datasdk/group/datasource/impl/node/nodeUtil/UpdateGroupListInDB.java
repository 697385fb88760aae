/*
 * Merges incoming group models into the local group store. It converts them to store records,
 * loads the stored rows with the same group ids, inserts the records that have no stored row, and
 * writes back the stored ones after copying every non-null incoming field onto them. A null field
 * in an incoming group therefore never clears a stored value. OnGroupReceive also uses
 * getGroupIdList to build the ids for its own lookup.
 */
package com.taobao.message.datasdk.group.datasource.impl.node.nodeUtil;

import com.taobao.message.datasdk.group.datasource.convert.GroupPOConvert;
import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.group.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateGroupListInDB {

    /**
     * 增量更新群信息到数据库
     */
    public static void addGroupListToDBByIncrement(String identifier, String type, List<Group> groupList) {
        // Null or empty input touches no store.
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        GroupStore mGroupStore = GlobalContainer.getInstance().get(GroupStore.class, identifier, type);
        List<GroupPO> groupPOList = GroupPOConvert.modelListToPOList(groupList);
        List<GroupPO> cachedGroupPOList = mGroupStore.queryByGroupIdList(1000, getGroupIdList(groupList), null);
        // When none of the ids are stored yet, every converted record goes into one batch add
        // without building the id map.
        if (cachedGroupPOList == null || cachedGroupPOList.size() == 0) {
            insertGroupList(mGroupStore, groupPOList);
        } else {
            updateOrInsert(mGroupStore, groupPOList, cachedGroupPOList);
        }
    }

    /**
     * Example: incoming g1 and g2 with only g1 stored gives update [stored g1 with merged fields]
     * and insert [g2]. Inserts are written before updates, and either list may be empty when it is
     * passed to the store.
     */
    private static void updateOrInsert(GroupStore mGroupStore, List<GroupPO> newGroupList, List<GroupPO> cachedGroupResultList) {
        Map<String, GroupPO> cachedContactMap = getDBGroupIdMap(cachedGroupResultList);
        List<GroupPO> insertGroups = new ArrayList<>();
        List<GroupPO> updateGroups = new ArrayList<>();
        for (GroupPO groupPO : newGroupList) {
            // If the incoming list repeats an id, both records merge into the same stored object
            // in order, so the later non-null values win and that object is added to the update
            // list twice.
            if (cachedContactMap.keySet().contains(groupPO.getGroupId())) {
                updateGroups.add(updateGroup(groupPO, cachedContactMap.get(groupPO.getGroupId())));
            } else {
                insertGroups.add(groupPO);
            }
        }
        insertGroupList(mGroupStore, insertGroups);
        updateGroupList(mGroupStore, updateGroups);
    }

    private static void insertGroupList(GroupStore mGroupStore, List<GroupPO> groupPOList) {
        mGroupStore.addBatch(groupPOList);
    }

    private static void updateGroupList(GroupStore mGroupStore, List<GroupPO> groupPOList) {
        mGroupStore.updateAfterQuery(groupPOList);
    }

    /**
     * If stored rows repeat a group id, the later row replaces the earlier one in the map.
     */
    private static Map<String, GroupPO> getDBGroupIdMap(List<GroupPO> groupPOList) {
        Map<String, GroupPO> map = new HashMap<>();
        for (GroupPO groupPO : groupPOList) {
            map.put(groupPO.getGroupId(), groupPO);
        }
        return map;
    }

    /**
     * Returns the target ids in input order, keeping duplicates; null or empty input gives a new
     * empty list.
     */
    public static List<String> getGroupIdList(List<Group> groupList) {
        if (groupList == null || groupList.size() == 0) {
            return new ArrayList<>();
        }
        List<String> deleteTargetList = new ArrayList<>();
        for (Group group : groupList) {
            deleteTargetList.add(group.getTargetId());
        }
        return deleteTargetList;
    }


    /**
     * Mutates and returns the stored record, copying each incoming field only when it is non-null.
     * Example: stored title A with notice N, incoming title B with a null notice, gives title B
     * with notice N.
     */
    private static GroupPO updateGroup(GroupPO groupPO, GroupPO cachedGroupPO) {
        if (groupPO.getBizType() != null) {
            cachedGroupPO.setBizType(groupPO.getBizType());
        }
        if (groupPO.getContent() != null) {
            // With no stored content, the incoming content object is taken whole; otherwise it is
            // merged sub-field by sub-field.
            if (cachedGroupPO.getContent() == null) {
                cachedGroupPO.setContent(groupPO.getContent());
            } else {
                if (groupPO.getContent().getTitle() != null) {
                    cachedGroupPO.getContent().setTitle(groupPO.getContent().getTitle());
                }
                if (groupPO.getContent().getIntroduction() != null) {
                    cachedGroupPO.getContent().setIntroduction(groupPO.getContent().getIntroduction());
                }
                if (groupPO.getContent().getNotice() != null) {
                    cachedGroupPO.getContent().setNotice(groupPO.getContent().getNotice());
                }
                if (groupPO.getContent().getExt() != null) {
                    cachedGroupPO.getContent().setExt(groupPO.getContent().getExt());
                }
            }
        }
        if (groupPO.getOwnerId() != null) {
            cachedGroupPO.setOwnerId(groupPO.getOwnerId());
        }
        // Members, link groups and ext info replace the stored values as whole objects rather than
        // being merged.
        if (groupPO.getMembers() != null) {
            cachedGroupPO.setMembers(groupPO.getMembers());
        }
        if (groupPO.getLinkGroups() != null) {
            cachedGroupPO.setLinkGroups(groupPO.getLinkGroups());
        }
        // A non-null incoming delete status overwrites the stored one, so an incoming false clears
        // the deleted mark that DeleteGroup sets.
        if (groupPO.getDeleteStatus() != null) {
            cachedGroupPO.setDeleteStatus(groupPO.getDeleteStatus());
        }
        if (groupPO.getDisplayName() != null) {
            cachedGroupPO.setDisplayName(groupPO.getDisplayName());
        }
        if (groupPO.getAvatarURL() != null) {
            cachedGroupPO.setAvatarURL(groupPO.getAvatarURL());
        }
        if (groupPO.getModifyTime() != null) {
            cachedGroupPO.setModifyTime(groupPO.getModifyTime());
        }
        if (groupPO.getExtInfo() != null) {
            cachedGroupPO.setExtInfo(groupPO.getExtInfo());
        }
        return cachedGroupPO;
    }
}
