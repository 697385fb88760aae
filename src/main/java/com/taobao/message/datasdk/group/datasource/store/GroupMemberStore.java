/*
 * Stores and reads group members for one identifier and type by delegating to a wrapper built in
 * the constructor from those same two values. Write methods first run the member validity check
 * and return false on invalid or empty input, without calling the wrapper. Delete and query calls
 * are passed straight through. The wrapper repeats the check on add, addBatch and
 * insertOrReplaceBatch, and its updateAfterQuery also demands a primary key on every item.
 */
package com.taobao.message.datasdk.group.datasource.store;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.group.datasource.store.dao_wrap.GroupMemberPODaoWrap;
import com.taobao.message.datasdk.group.datasource.store.dao_wrap.GroupMemberValidCheck;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;

public class GroupMemberStore implements IdentifierSupport {

    private String TAG = "GroupMemberStore";
    private String mIdentifier;
    private String mType;
    private GroupMemberPODaoWrap groupMemberDaoWrap;

    public GroupMemberStore(String identifier, String type) {
        this.mIdentifier = identifier;
        this.mType = type;
        // Identifier and type are never reassigned, so the wrapper always matches what
        // getIdentifier and getType report. The wrapper uses the identifier to pick the database
        // and the type to tag and filter rows.
        this.groupMemberDaoWrap = new GroupMemberPODaoWrap(mIdentifier, mType);
    }

    public boolean add(GroupMemberPO po) {
        if(!GroupMemberValidCheck.isValid(po)) {
            return false;
        }
        return groupMemberDaoWrap.add(po);
    }

    public boolean addBatch(List<GroupMemberPO> list) {
        if(!GroupMemberValidCheck.isListValid(list)) {
            return false;
        }
        return groupMemberDaoWrap.addBatch(list);
    }

    public boolean deleteByCondition(@NonNull Condition condition) {
        return groupMemberDaoWrap.deleteByCondition(condition);
    }

    /**
     * A zero or negative limit is turned into 100 by the wrapper.
     */
    public List<GroupMemberPO> queryByCondition(@NonNull Condition condition, int limit) {
        return groupMemberDaoWrap.queryByCondition(condition, limit);
    }

    public List<GroupMemberPO> queryByGroupId(int limit, String groupId, Condition condition) {
        return groupMemberDaoWrap.queryByGroupId(limit, groupId, condition);
    }

    /**
     * Returns null when the group id or target list is missing or no session exists, and an empty
     * list when the query throws, so callers must handle both.
     */
    public List<GroupMemberPO> queryByGroupIdAndUserTargetList(int limit, String groupId, List<Target> targetList, Condition condition) {
        return groupMemberDaoWrap.queryByGroupIdAndUserTargetList(limit, groupId, targetList, condition);
    }

    /**
     * A list that passes this check can still be refused by the wrapper if any item has no primary
     * key.
     */
    public boolean updateAfterQuery(List<GroupMemberPO> list) {
        if(!GroupMemberValidCheck.isListValid(list)) {
            return false;
        }
        return groupMemberDaoWrap.updateAfterQuery(list);
    }

    public boolean insertOrReplaceBatch(List<GroupMemberPO> list){
        if(!GroupMemberValidCheck.isListValid(list)) {
            return false;
        }
        return groupMemberDaoWrap.insertOrReplaceBatch(list);
    }


    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mType;
    }
}
