/*
 * Reads and writes the greenDAO GroupPO table of one database, picked by identifier, and keeps to
 * one column type within it. Each method fetches the session from DatabaseManager on every call,
 * and returns false or null when there is none. Inserts first pass GroupValidCheck and stamp each
 * row with the wrapper's type. Every query and the delete AND a type clause onto any caller
 * condition built by ConditionBuilder, so through these methods a wrapper sees only rows of its
 * own type.
 */
package com.taobao.message.datasdk.group.datasource.store.dao_wrap;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.dao.GroupPODao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Description : For GroupPODao wrapper
 *
 *
 */
public class GroupPODaoWrap {
    private String TAG = "GroupPODaoWrap";
    /**
     * Key for DatabaseManager.getInstance; the session is looked up again on each call rather than
     * kept, so a session that later goes away makes later calls return false or null.
     */
    private String mIdentifier;
    /**
     * Written into each inserted row's columnType and matched by columnTypeCondition, which is how
     * rows of different types share one table.
     */
    private String mType;
    public GroupPODaoWrap(String identifier,String type){
        mIdentifier = identifier;
        mType = type;
    }

    /**
     * add GroupPO to table
     * @param groupPO
     * @return
     */
    public boolean add(GroupPO groupPO){
        // A null entity or one without a group id is rejected before any database access, and
        // GroupValidCheck logs the reason.
        if(!GroupValidCheck.isValid(groupPO)){
            return false;
        }
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return false;
        }
        // Stamped before the insert so the row passes the type filter used by this wrapper's
        // queries.
        setColumnType(groupPO);
        try {
            // insert returns the new row id, and -1 is taken as failure; any exception is logged
            // and also returned as false.
            long columnIndex = DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao().insert(groupPO);
            if(columnIndex == -1){
                if(MessageLog.isDebug())
                MessageLog.d(TAG," add fail："+columnIndex+":"+groupPO.toString());
                return false;
            }
        } catch (Exception e) {
            MessageLog.e(TAG,"add exception"+e.getMessage()+":"+groupPO.toString());
            return false;
        }
        return true;
    }

    //add list
    public boolean addBatch(List<GroupPO> groupPOS){
        // The whole batch is rejected if it is null or empty, or if any element fails isValid;
        // nothing is written then.
        if(!GroupValidCheck.isListValid(groupPOS)){
            return false;
        }
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return false;
        }
        setColumnTypeBatch(groupPOS);
        try {
            // insertInTx writes all rows in one transaction, so an exception leaves none of the
            // batch written and returns false.
            DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao().insertInTx(groupPOS);
            if (MessageLog.isDebug())
                MessageLog.d(TAG, " add batch result：", (groupPOS.toString()));

        } catch (Exception e){
            MessageLog.e(TAG,"add batch exception"+e.getMessage()+":"+groupPOS.toString());
            return false;
        }
        return true;
    }

    //delete, condition could not be null
    public boolean deleteByCondition(@NonNull Condition condition) {
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return false;
        }
        try {
            GroupPODao groupPODao =  DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao();
            QueryBuilder<GroupPO> queryBuilder = groupPODao.queryBuilder();
            // The caller's condition becomes where clauses, and the type clause is then ANDed on,
            // so the delete cannot reach rows of another type.
            ConditionBuilder.build(groupPODao,queryBuilder,condition,"im_group");
            columnTypeCondition(queryBuilder);
            // Runs as one DELETE statement, and entities already held in the session's identity
            // scope are left there.
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e(TAG,"deleteByCondition exception",e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * query GroupPO list by conditions
     * @param condition
     * @return
     */
    public List<GroupPO> queryByCondition(@NonNull Condition condition, int limit){

        // A missing session gives null, while a failed query gives an empty list, so callers must
        // check for both.
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return null;
        }
        GroupPODao groupPODao =  DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao();
        QueryBuilder<GroupPO> queryBuilder = groupPODao.queryBuilder();
        ConditionBuilder.build(groupPODao, queryBuilder, condition, "im_group");
        columnTypeCondition(queryBuilder);
        queryBuilder.orderAsc(GroupPODao.Properties.Spells);
        // Any limit of zero or below falls back to 100, so this method always caps results; for
        // example, limit -1 returns at most 100 rows.
        queryBuilder.limit(limit > 0 ? limit : 100);
        List<GroupPO> groupPOS = getQueryListByContidion(queryBuilder);

        return groupPOS;
    }

    //get group list
    public List<GroupPO> queryAll(int limit, Condition condition){

        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return null;
        }
        GroupPODao groupPODao =  DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao();
        QueryBuilder<GroupPO> queryBuilder = groupPODao.queryBuilder();
        if(condition != null){
            // As in queryByCondition, the condition is built with the "im_group" name here.
            ConditionBuilder.build(groupPODao,queryBuilder,condition,"im_group");
        }
        columnTypeCondition(queryBuilder);
        // Only zero maps to 100 here, and a negative limit skips the limit call, so all matching
        // rows come back; for example, 0 gives at most 100 and -1 gives no cap, unlike
        // queryByCondition.
        limit = limit != 0 ? limit : 100;
        if(limit > 0){
            queryBuilder.limit(limit);
        }

        List<GroupPO> groupPOS = getQueryListByContidion(queryBuilder);

        return groupPOS;
    }

    // query GroupPO list by groupIdList
    public List<GroupPO> queryByGroupIdList(int limit, List<String> groupIdList, Condition condition){

        // A null id list is an error, but an empty one is not: it adds no id clause, so the query
        // matches every row of this type that meets the condition.
        if(groupIdList == null){
            MessageLog.e(TAG,"query error: message is null");
            return null;
        }
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return null;
        }
        GroupPODao groupPODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao();
        QueryBuilder<GroupPO> queryBuilder = groupPODao.queryBuilder();
        if(groupIdList.size() > 0){
            // IN clause over the given ids; ids with no row are simply absent, and no ordering is
            // applied to the result.
            queryBuilder.where(GroupPODao.Properties.GroupId.in(groupIdList));
        }
        if(condition != null){
            ConditionBuilder.build(groupPODao,queryBuilder,condition,"im_group");
        }
        columnTypeCondition(queryBuilder);
        // Same limit rule as queryAll: 0 becomes 100, and a negative value means no cap.
        limit = limit != 0 ? limit : 100;
        if(limit > 0){
            queryBuilder.limit(limit);
        }

        List<GroupPO> groupPOS = getQueryListByContidion(queryBuilder);

        return groupPOS;
    }
    /**
     * Shared by the three list queries, it logs any exception from running the query and returns
     * an empty list, so callers cannot tell a failed query from one with no matches.
     */
    private List<GroupPO> getQueryListByContidion(QueryBuilder<GroupPO> queryBuilder){
        List<GroupPO> groupList = new ArrayList<>();
        try {
            groupList = queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG,"query error: ",e.getMessage());
        }
        return groupList;
    }

    //update the groupPO list obtained from query
    public boolean updateAfterQuery(List<GroupPO> groupPOList){
        // Rows are updated by their getId key, so a single null entity or null id rejects the
        // whole list before the database is touched.
        if(groupPOList == null || groupPOList.size() == 0){
            MessageLog.e(TAG, "updateAfterQuery error: groupPOList is null");
            return false;
        }
        for(GroupPO groupPO: groupPOList){
            if(groupPO == null || groupPO.getId() == null){
                MessageLog.e(TAG, "updateAfterQuery error: groupPO PrimaryKey is null");
                return false;
            }
        }
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return false;
        }
        try {
            // Every row is written in one transaction, and the column type is not restamped, so
            // rows keep the type they were loaded with.
            DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao().updateInTx(groupPOList);
            if(MessageLog.isDebug())
            MessageLog.d(TAG, " updateAfterQuery success：", ":", groupPOList.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG,"updateAfterQuery exception",e.getMessage(),":", groupPOList.toString());
        }

        return false;
    }

    //insert or replace list
    public boolean insertOrReplaceBatch(List<GroupPO> groupPOS){
        if(!GroupValidCheck.isListValid(groupPOS)){
            return false;
        }
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return false;
        }
        // Stamping before the write gives a replaced row this wrapper's type, even if it held
        // another before.
        setColumnTypeBatch(groupPOS);
        try {
            // Rows whose key already exists are overwritten and the others inserted, all in one
            // transaction.
            DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao().insertOrReplaceInTx(groupPOS);
            if (MessageLog.isDebug())
                MessageLog.d(TAG, " insertOrReplaceBatch success：", ":", groupPOS.toString());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG,"insertOrReplaceBatch exception",e.getMessage(),":", groupPOS.toString());
        }

        return false;
    }

    /**
     * set columnType for list
     * @param groupPOS
     */
    private void setColumnTypeBatch(List<GroupPO> groupPOS){
        for(GroupPO po:groupPOS){
            po.setColumnType(mType);
        }
    }

    private void setColumnType(GroupPO groupPO){
        groupPO.setColumnType(mType);
    }

    /**
     * add columnType condition to queryBuilder
     * @param queryBuilder
     */
    private void columnTypeCondition(QueryBuilder<GroupPO> queryBuilder){
        // ANDed with the other clauses on the builder; each query and the delete in this class add
        // it.
        queryBuilder.where(GroupPODao.Properties.ColumnType.eq((Object) mType));
    }

    public List<GroupPO> searchByName(int pageIndex,int pageSize,String name) {
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return null;
        }
        // The display name may match anywhere, while Spells and PingYin must start with the text;
        // for example, name "ab" gives "%ab%" and "ab%".
        String displayName = "%"+name+"%";
        String spellSearch=name+"%";
        GroupPODao groupPODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao();
        QueryBuilder<GroupPO> queryBuilder = groupPODao.queryBuilder();

        // As in the other queries, search keeps to this type, and it also drops deleted groups.
        queryBuilder.where(GroupPODao.Properties.DeleteStatus.eq(false));
        columnTypeCondition(queryBuilder);
        // The three LIKE tests form one OR clause that is ANDed with the delete status and type
        // clauses, so a row needs only one field to match.
        queryBuilder.whereOr(GroupPODao.Properties.DisplayName.like(displayName),GroupPODao.Properties.Spells.like(spellSearch),GroupPODao.Properties.PingYin.like(spellSearch));
        // Pages count from 1, and pageIndex 1 or below reads the first page with no offset; for
        // example, pageIndex 3 with pageSize 20 skips 40 rows and returns up to 20, ordered by
        // ServerTime.
        if(pageIndex - 1 > 0){
            queryBuilder.orderAsc(GroupPODao.Properties.ServerTime).offset((pageIndex-1)*pageSize).limit(pageSize);
        }else{
            queryBuilder.orderAsc(GroupPODao.Properties.ServerTime).limit(pageSize);
        }
        // This call is not wrapped in a try, so exceptions reach the caller, unlike in the list
        // queries above.
        List<GroupPO> result = queryBuilder.list();

        return result;

    }

    public List<GroupPO> searchByCondition(int pageIndex, int pageSize, Condition condition) {
        if(null == DatabaseManager.getInstance(mIdentifier).getSession()) {
            return null;
        }
        GroupPODao groupPODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupPODao();
        QueryBuilder<GroupPO> queryBuilder = groupPODao.queryBuilder();
        // A null condition leaves only the delete status and type filters, so all non-deleted
        // groups of this type are paged.
        if(condition != null){
            ConditionBuilder.build(groupPODao,queryBuilder,condition,"im_group");
        }
        // Deleted groups and groups of other types are filtered out after the caller's condition
        // is applied.
        queryBuilder.where(GroupPODao.Properties.DeleteStatus.eq(false));
        columnTypeCondition(queryBuilder);
        // Same paging as searchByName, but ordered by Spells.
        if(pageIndex - 1 > 0){
            queryBuilder.orderAsc(GroupPODao.Properties.Spells).offset((pageIndex-1)*pageSize).limit(pageSize);
        }else{
            queryBuilder.orderAsc(GroupPODao.Properties.Spells).limit(pageSize);
        }
        List<GroupPO> result = queryBuilder.list();

        return result;

    }
}
