/*
 * Stores and reads groups for one identifier and type through a wrapper built in the constructor
 * from those same values. Add, batch add, update and insert-or-replace return false without
 * calling the wrapper when the group validity check rejects the input. Delete and the three
 * queries are passed straight through with their limit and condition arguments.
 */
package com.taobao.message.datasdk.group.datasource.store;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.group.datasource.store.dao_wrap.GroupPODaoWrap;
import com.taobao.message.datasdk.group.datasource.store.dao_wrap.GroupValidCheck;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;

public class GroupStore implements IdentifierSupport {

    private String TAG = "GroupStore";
    private String mIdentifier;
    private String mType;
    private GroupPODaoWrap groupDaoWrap;

    public GroupStore(String identifier, String type) {
        this.mIdentifier = identifier;
        this.mType = type;
        // Each store owns its own wrapper, and identifier and type are never reassigned
        // afterwards, so the wrapper always matches getIdentifier and getType.
        this.groupDaoWrap = new GroupPODaoWrap(mIdentifier, mType);
    }

    public boolean add(GroupPO po) {
        if(!GroupValidCheck.isValid(po)) {
            return false;
        }
        return groupDaoWrap.add(po);
    }

    public boolean addBatch(List<GroupPO> poList) {
        if(!GroupValidCheck.isListValid(poList)) {
            return false;
        }
        return groupDaoWrap.addBatch(poList);
    }

    public boolean deleteByCondition(@NonNull Condition condition) {
        return groupDaoWrap.deleteByCondition(condition);
    }

    public List<GroupPO> queryByCondition(@NonNull Condition condition, int limit) {
        return groupDaoWrap.queryByCondition(condition, limit);
    }

    /**
     * Limit and condition go to the wrapper unchanged, and no default is applied here for a zero
     * limit or a null condition.
     */
    public List<GroupPO> queryAll(int limit, Condition condition) {
        return groupDaoWrap.queryAll(limit, condition);
    }

    public List<GroupPO> queryByGroupIdList(int limit, List<String> groupIdList, Condition condition) {
        return groupDaoWrap.queryByGroupIdList(limit, groupIdList, condition);
    }

    public boolean updateAfterQuery(List<GroupPO> list) {
        if(!GroupValidCheck.isListValid(list)) {
            return false;
        }
        return groupDaoWrap.updateAfterQuery(list);
    }

    /**
     * A false result may come either from this check or from the wrapper, so it does not show
     * which one refused.
     */
    public boolean insertOrReplaceBatch(List<GroupPO> poList){
        if(!GroupValidCheck.isListValid(poList)) {
            return false;
        }
        return groupDaoWrap.insertOrReplaceBatch(poList);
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
