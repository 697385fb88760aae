/*
 * Stores inbox rows through the greenDAO session that DatabaseManager holds for the identifier,
 * and keeps each store's rows apart by a column type. Every write first stamps the store's type
 * onto each row. Every delete and query adds an equality condition on that column, so stores built
 * with the same identifier but different types share the table without seeing each other's rows.
 * Writes report success as a boolean. If a write throws, the exception is logged, reported to
 * MsgMonitor and turned into false. The query returns null for a null model or a missing session,
 * and an empty list if the query throws.
 */
package com.taobao.message.datasdk.ripple.store;

import com.taobao.message.datasdk.orm.dao.MessageInboxPODao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.MessageInboxPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MessageInboxStore {
    private static final String TAG = "MessageInboxStore";

    /**
     * Selects the DatabaseManager, and so the database, on every call; it is looked up again each
     * time rather than kept in a field.
     */
    private String mIdentifier;
    /**
     * Written into each row's column type on insert and matched in every delete and query, so it
     * splits the shared table between stores.
     */
    private String mType;

    public MessageInboxStore(String identifier,String type){
        mIdentifier = identifier;
        mType = type;
    }

    /**
     * Inserts one row, rejecting a null model or an empty key before the database is touched.
     * Returns true only when the insert yields a row id other than -1 and throws nothing.
     */
    public boolean add(MessageInboxPO mixInboxPO){
        StringBuffer validParams = new StringBuffer();
        if (mixInboxPO == null) {
            MessageLog.e(TAG, "add error: mixInboxModel is null");
            return false;
        }

        if (TextUtils.isEmpty(mixInboxPO.getKey())) {
            validParams.append("key is null;");
        }
        if (validParams.length() > 0) {
            MessageLog.e(TAG, "add error:", validParams.toString());
            return false;
        }
        // A null session means this identifier has no usable database, so nothing is written and
        // false is returned.
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        // Stamped before the insert so the stored row carries this store's type; the caller's
        // object itself is changed.
        setColumnType(mixInboxPO);
        try {
            // greenDAO's insert returns the new row id; -1 is treated as a failed insert.
            long rowId = DatabaseManager.getInstance(mIdentifier).getSession().getMessageInboxPODao().insert(mixInboxPO);
            if (rowId == -1) {
                MessageLog.e(TAG, " add fail：", rowId + "", ":", mixInboxPO.toString());
                return false;
            }
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, " add result：", rowId, ":", mixInboxPO.toString());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "add exception", e.getMessage(), ":", mixInboxPO.toString());
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
        }
        return false;
    }
    /**
     * Inserts the whole list in one greenDAO transaction, so an exception rolls back every row of
     * the batch. Unlike add, rows are not checked for an empty key, and an empty list is not
     * rejected.
     */
    public boolean addBatch(List<MessageInboxPO> inboxModelList) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, " addBatch begin：");
        }
        if (inboxModelList == null) {
            return false;
        }

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        // Every element is stamped before the try block, so an exception from a null element is
        // not caught here and reaches the caller.
        setColumnType(inboxModelList);
        try {
            DatabaseManager.getInstance(mIdentifier).getSession().getMessageInboxPODao().insertInTx(inboxModelList);
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, " addBatch over：");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "addbatch exception", e.getMessage());
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
        }
        return false;
    }

    /*
     * 同步IModel列表到数据库，如果存在则替换，不存在则新增
     */
    public boolean replaceBatch(List<MessageInboxPO> inboxModelList){
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, " replaceBatch begin：");
        }
        if (inboxModelList == null) {
            return false;
        }

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        setColumnType(inboxModelList);
        try {
            // insertOrReplaceInTx writes each row with INSERT OR REPLACE inside one transaction,
            // so a row whose key already exists is overwritten instead of failing the batch.
            DatabaseManager.getInstance(mIdentifier).getSession().getMessageInboxPODao().insertOrReplaceInTx(inboxModelList);

            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, " replaceBatch over：");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "replaceBatch exception", e.getMessage());
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
        }
        return false;
    }

    /**
     * Deletes only the rows whose type equals the argument and whose column type is this store's;
     * the query builder ANDs the two conditions.
     */
    public boolean delete(int type) {
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            QueryBuilder<MessageInboxPO> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getMessageInboxPODao().queryBuilder();
            columnTypeCondition(queryBuilder);
            queryBuilder.where(MessageInboxPODao.Properties.Type.eq(type),
                    new WhereCondition[0]);
            // Runs a bulk DELETE without detaching entities, so objects already loaded into the
            // DAO's identity scope stay cached even though their rows are gone.
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Despite the name, removes only the rows with this store's column type and leaves other
     * stores' rows in the shared table.
     */
    public boolean deleteAll() {

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            QueryBuilder<MessageInboxPO> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getMessageInboxPODao().queryBuilder();
            columnTypeCondition(queryBuilder);
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Builds one ANDed query from the model's key or the key list, the model's type, the limit and
     * the column type. Returns null for a null model or a missing session, and an empty list if
     * the query throws.
     */
    public List<MessageInboxPO> query(MessageInboxPO messageInboxPO, int limit, List<String> keyList){
        List<MessageInboxPO> mixInboxPOList = new ArrayList<>();
        StringBuffer validParams = new StringBuffer();
        if (messageInboxPO == null) {
            MessageLog.e(TAG, "query error: mixInboxModel is null");
            return null;
        }
        if (validParams.length() > 0) {
            MessageLog.e(TAG, "query error:", validParams.toString());
            return null;
        }

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        QueryBuilder<MessageInboxPO> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getMessageInboxPODao().queryBuilder();

        // A non-empty key on the model wins and the key list is ignored. If neither is given, no
        // key condition is added and every key of the given type matches.
        if (!TextUtils.isEmpty(messageInboxPO.getKey())) {
            queryBuilder.where(MessageInboxPODao.Properties.Key.eq((Object) messageInboxPO.getKey()),
                    new WhereCondition[0]);
        } else {
            if(keyList != null && keyList.size() > 0){
                queryBuilder.where(MessageInboxPODao.Properties.Key.in(keyList), new WhereCondition[0]);
            }
        }
        queryBuilder.where(MessageInboxPODao.Properties.Type.eq(messageInboxPO.getType()),
                new WhereCondition[0]);

        // Zero selects the default of 100, and a negative value adds no LIMIT. For example, limit
        // 0 gives LIMIT 100, limit 20 gives LIMIT 20, and limit -1 returns every match.
        int limitInner = limit;
        if (limitInner == 0) {
            limitInner = 100;
        }
        if (limitInner > 0) {
            queryBuilder.limit(limitInner);
        }
        // Added last, but the builder ANDs it with the earlier conditions all the same.
        columnTypeCondition(queryBuilder);
        try {
            mixInboxPOList = queryBuilder.list();

            MessageLog.e(TAG, "query success: ", ":", messageInboxPO.toString());
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "query error: ", e.getMessage(), ":", messageInboxPO.toString());
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
        }
        return mixInboxPOList;
    }

    /**
     * Changes each element supplied by the caller in place; both addBatch and replaceBatch use it.
     */
    private void setColumnType(List<MessageInboxPO> messageInboxPOS){
        for(MessageInboxPO messageInboxPO : messageInboxPOS){
            messageInboxPO.setColumnType(mType);
        }
    }

    private void setColumnType(MessageInboxPO messageInboxPO){
        messageInboxPO.setColumnType(mType);
    }

    private void columnTypeCondition(QueryBuilder<MessageInboxPO> queryBuilder){
        queryBuilder.where(com.taobao.message.datasdk.orm.dao.MessageInboxPODao.Properties.ColumnType.eq((Object) mType),
                new WhereCondition[0]);
    }
}
