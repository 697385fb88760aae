/*
 * Wraps the greenDAO group member DAO of the database selected by the identifier, so rows of
 * different types can share one table. Every insert stamps the wrapper's type into the column type
 * field, and every query and delete adds an equality filter on that column, so callers only see
 * rows tagged with the same type. Each public method first checks that a database session exists
 * and returns false or null when it does not. Write failures are logged and reported as false.
 * Query failures in the shared helper give an empty list, while the two search methods let
 * exceptions escape.
 */
package com.taobao.message.datasdk.group.datasource.store.dao_wrap;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.dao.GroupMemberPODao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class GroupMemberPODaoWrap {

    private String TAG = "GroupMemberPODaoWrap";
    private String mIdentifier;
    private String mType;

    public GroupMemberPODaoWrap(String mIdentifier, String mType) {
        this.mIdentifier = mIdentifier;
        this.mType = mType;
    }

    public boolean add(GroupMemberPO po) {
        if(!GroupMemberValidCheck.isValid(po)) {
            return false;
        }
        // Without a session nothing can be written, and this is reported as false, the same as
        // invalid input.
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        // The type is written onto the caller's object before the insert, so that instance is
        // changed even if the insert fails.
        setColumnType(po);
        try {
            long result = DatabaseManager.getInstance(mIdentifier)
                    .getSession()
                    .getGroupMemberPODao()
                    .insert(po);
            // greenDAO's insert returns the new row id. Here -1 is treated as failure, and it is
            // logged only in debug mode.
            if (result != -1L) {
                return true;
            }
            String log = " add fail：" + result + ":" + po.toString();
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, log);
            }
            return false;
        } catch (Exception e) {
            String log = "add exception" + e.getMessage() + ":" + po.toString();
            MessageLog.e(TAG, log);
            return false;
        }
    }

    public boolean addBatch(List<GroupMemberPO> list) {
        if(!GroupMemberValidCheck.isListValid(list)) {
            return false;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        // All items are stamped first, and insertInTx then inserts them in one transaction. On an
        // exception the transaction is not committed and false is returned.
        setColumnTypeBatch(list);
        try {
            DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao().insertInTx(list);
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, " addBatch result：", ":", list.toString());
            }
            return true;
        } catch (Exception e) {
            String log = "add exception" + e.getMessage() + ":" + list.toString();
            MessageLog.e(TAG, log);
            return false;
        }
    }

    public boolean deleteByCondition(@NonNull Condition condition) {
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            GroupMemberPODao messagePODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao();
            QueryBuilder<GroupMemberPO> queryBuilder = messagePODao.queryBuilder();
            // Builds the caller's condition into the query, then restricts it to this wrapper's
            // type, so a delete never touches rows of another type.
            ConditionBuilder.build(messagePODao, queryBuilder, condition, "group_member");
            columnTypeCondition(queryBuilder);
            // Deletes in the database without detaching matching entities from greenDAO's identity
            // scope, so objects already loaded may still be held in its cache.
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "deleteByCondition exception", e.getMessage());
            return false;
        }
    }


    public List<GroupMemberPO> queryByCondition(@NonNull Condition condition, int limit) {
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        GroupMemberPODao messagePODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao();
        QueryBuilder<GroupMemberPO> queryBuilder = messagePODao.queryBuilder();
        ConditionBuilder.build(messagePODao, queryBuilder, condition, "group_member");
        columnTypeCondition(queryBuilder);
        // A zero or negative limit becomes 100 here, unlike the group id queries, where only zero
        // is replaced.
        queryBuilder.limit(limit > 0 ? limit : 100);
        return getQueryListByContidion(queryBuilder);
    }

    public List<GroupMemberPO> queryByGroupId(int limit, String groupId, Condition condition) {
        if(groupId == null) {
            MessageLog.e(TAG, "query error: message is null");
            return null;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        GroupMemberPODao messagePODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao();
        QueryBuilder<GroupMemberPO> queryBuilder = messagePODao.queryBuilder();
        // Top-level where clauses are joined with AND, so the group id, the optional extra
        // condition and the type filter must all hold.
        queryBuilder.where(GroupMemberPODao.Properties.GroupId.eq((Object) groupId));
        if(condition != null) {
            // The extra condition is built with "group_member" as its table argument, as in the
            // other builders here.
            ConditionBuilder.build(messagePODao, queryBuilder, condition, "group_member");
        }
        columnTypeCondition(queryBuilder);
        // Zero means the default of 100. A negative limit sets no limit at all and returns every
        // matching row.
        if(limit == 0){
            limit = 100;
        }
        if(limit > 0) {
            queryBuilder.limit(limit);
        }
        return getQueryListByContidion(queryBuilder);
    }

    public List<GroupMemberPO> queryByGroupIdAndUserTargetList(int limit, String groupId, List<Target> targetList, Condition condition) {
        // A missing group id or an empty target list gives null rather than an empty list.
        if(groupId == null || targetList == null || targetList.size() == 0) {
            MessageLog.e(TAG, "query error: message is null");
            return null;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        GroupMemberPODao messagePODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao();
        QueryBuilder<GroupMemberPO> queryBuilder = messagePODao.queryBuilder();
        queryBuilder.where(GroupMemberPODao.Properties.GroupId.eq((Object) groupId));

        WhereCondition whereCondition = null;
        // Each target adds (user id AND account type). For user ids u1, u2 with account types t1,
        // t2 the clause is ((u1 AND t1) OR (u2 AND t2)), so a user id stored under a different
        // account type is not returned.
        for (int i=0; i<targetList.size(); i++) {
            WhereCondition where1 = GroupMemberPODao.Properties.UserId.eq((Object) targetList.get(i).getTargetId());
            WhereCondition where2 = GroupMemberPODao.Properties.AccountType.eq((Object) targetList.get(i).getTargetType());
            if (i == 0) {
                whereCondition = queryBuilder.and(where1, where2);
            } else {
                whereCondition = queryBuilder.or(whereCondition, queryBuilder.and(where1, where2));
            }
        }
        if(whereCondition != null) {
            // The OR of pairs is one where clause, so it is ANDed with the group id as a whole
            // rather than term by term.
            queryBuilder.where(whereCondition);
        }
        if(condition != null) {
            ConditionBuilder.build(messagePODao, queryBuilder, condition, "group_member");
        }
        columnTypeCondition(queryBuilder);
        if(limit == 0){
            limit = 100;
        }
        if(limit > 0) {
            queryBuilder.limit(limit);
        }
        return getQueryListByContidion(queryBuilder);
    }

    private List<GroupMemberPO> getQueryListByContidion(QueryBuilder<GroupMemberPO> queryBuilder) {
        List<GroupMemberPO> list = new ArrayList<>();
        try{
            // On an exception the empty list made above is returned, so a query error looks the
            // same as no matching rows.
            list = queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "query error: ", e.getMessage());
        }
        return list;
    }


    public boolean updateAfterQuery(List<GroupMemberPO> list) {
        if (list == null || list.size() == 0) {
            MessageLog.e(TAG, "updateAfterQuery error: GroupMemberPOList is null");
            return false;
        }
        for (GroupMemberPO po : list) {
            // updateInTx updates rows by primary key, so every item needs one. A single item
            // without a key rejects the whole list before any write.
            if(po == null || po.getId() == null) {
                MessageLog.e(TAG, "updateAfterQuery error: GroupMemberPO PrimaryKey is null");
                return false;
            }
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            // Column type is not set on this path, so each row keeps the type it was loaded with.
            DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao().updateInTx(list);
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, " updateAfterQuery success：", ":", list.toString());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "updateAfterQuery exception", e.getMessage(), ":", list.toString());
            return false;
        }
    }


    /**
     * 将新数据插入现有数据库，如果记录不存在则插入，如果记录存在则覆盖。
     * @param list
     * @return boolean
     */
    public boolean insertOrReplaceBatch(List<GroupMemberPO> list){
        if(!GroupMemberValidCheck.isListValid(list)) {
            return false;
        }
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        // The list's objects are changed in place by the type stamp even if the transaction later
        // fails.
        setColumnTypeBatch(list);
        try {
            DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao().insertOrReplaceInTx(list);
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, " insertOrReplaceBatch success：", ":", list.toString());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "insertOrReplaceBatch exception", e.getMessage(), ":", list.toString());
            return false;
        }
    }


    private void setColumnTypeBatch(List<GroupMemberPO> list) {
        for (GroupMemberPO po : list) {
            po.setColumnType(mType);
        }
    }

    private void setColumnType(GroupMemberPO po) {
        po.setColumnType(mType);
    }

    private void columnTypeCondition(QueryBuilder<GroupMemberPO> queryBuilder) {
            // Added on every query and delete path in this class; without it, rows written under
            // other types would be visible.
            queryBuilder.where(GroupMemberPODao.Properties.ColumnType.eq((Object) mType));
    }

    public List<GroupMemberPO> searchByName(int pageNum, int pageSize, String targetCharac) {
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        // Nick names and remark names match anywhere in the text, while spells and pinyin match
        // only as a prefix: searching "li" gives "%li%" and "li%".
        String condition = "%" + targetCharac + "%";
        String conditionForSpell = targetCharac + "%";
        GroupMemberPODao groupMemberPODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao();
        QueryBuilder<GroupMemberPO> queryBuilder = groupMemberPODao.queryBuilder();
        // Any one of the four name matches is enough, and the in-group and type filters are then
        // ANDed with that group.
        queryBuilder.whereOr(GroupMemberPODao.Properties.NickName.like(condition),
                GroupMemberPODao.Properties.Spells.like(conditionForSpell),
                GroupMemberPODao.Properties.PingYin.like(conditionForSpell),
                GroupMemberPODao.Properties.RemarkName.like(condition));
        queryBuilder.where(GroupMemberPODao.Properties.IsInGroup.eq(Boolean.TRUE));
        columnTypeCondition(queryBuilder);
        // Pages count from 1. pageNum 3 with pageSize 20 skips 40 rows, and pageNum 1 or below
        // reads the first page with no offset. Rows come in ascending server time.
        int page = pageNum - 1;
        if(page > 0){
            queryBuilder.orderAsc(GroupMemberPODao.Properties.ServerTime).offset(page* pageSize).limit(pageSize);
        }else{
            queryBuilder.orderAsc(GroupMemberPODao.Properties.ServerTime).limit(pageSize);
        }
        // Exceptions from list() are not caught here and reach the caller.
        return queryBuilder.list();
    }

    public List<GroupMemberPO> searchByCondition(int pageNum, int pageSize, String fieldName, Condition fieldValue) {
        if(DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        GroupMemberPODao groupMemberPODao = DatabaseManager.getInstance(mIdentifier).getSession().getGroupMemberPODao();
        QueryBuilder<GroupMemberPO> queryBuilder = groupMemberPODao.queryBuilder();
        // A null condition leaves only the in-group and type filters, so all current members are
        // returned page by page.
        if(fieldValue != null) {
            ConditionBuilder.build(groupMemberPODao, queryBuilder, fieldValue, "group_member");
        }
        // Only members still in the group and of this type are returned, as in the other queries.
        queryBuilder.where(GroupMemberPODao.Properties.IsInGroup.eq(Boolean.TRUE));
        columnTypeCondition(queryBuilder);
        // Paging works as in searchByName: the offset is (pageNum - 1) * pageSize and is applied
        // only for pages after the first.
        int page = pageNum - 1;
        if(page > 0){
            queryBuilder.orderAsc(GroupMemberPODao.Properties.ServerTime).offset(page* pageSize).limit(pageSize);
        }else{
            queryBuilder.orderAsc(GroupMemberPODao.Properties.ServerTime).limit(pageSize);
        }
        return queryBuilder.list();
    }
}
