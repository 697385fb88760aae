/*
 * Stores and reads RippleSortedTimePO rows through the greenDAO session that DatabaseManager holds
 * for the identifier, with the rows split by a column type. Writes stamp the store's type onto
 * each row before inserting. Both queries add a condition on that column, so stores that share an
 * identifier but were built with different types see only their own rows. If a write throws, the
 * exception is logged, reported to MsgMonitor and turned into false. The queries return null when
 * their inputs or the session are missing.
 */
package com.taobao.message.datasdk.ripple.store;

import com.taobao.message.datasdk.orm.dao.RippleSortedTimePODao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.RippleSortedTimePO;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RippleSortedTimeStore {
    public static final String TAG = "RippleSortedTimeStore";

    /**
     * Used on every call to get the DatabaseManager that owns the session; it is not cached.
     */
    private String mIdentifier;
    /**
     * Stamped into each row's column type on insert and matched by both queries, so it splits the
     * shared table between stores.
     */
    private String mType;

    public RippleSortedTimeStore(String identifier,String type){
        mIdentifier = identifier;
        mType = type;
    }

    /**
     * Inserts one row, rejecting a null model or an empty key before the database is touched.
     * Returns true only for a row id other than -1 and no exception.
     */
    public boolean add(RippleSortedTimePO rippleSortedTimePO){
        StringBuffer validParams = new StringBuffer();
        if (rippleSortedTimePO == null) {
            MessageLog.e(TAG, "add error: rippleSortedTimePO is null");
            return false;
        }

        if (TextUtils.isEmpty(rippleSortedTimePO.getKey())) {
            validParams.append("key is null;");
        }
        if (validParams.length() > 0) {
            MessageLog.e(TAG, "add error:", validParams.toString());
            return false;
        }
        // Without a session nothing is written, and the caller sees false, the same result as a
        // failed insert.
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        setColumnType(rippleSortedTimePO);
        try {
            // greenDAO's insert returns the new row id; -1 is treated as a failure.
            long rowId = DatabaseManager.getInstance(mIdentifier).getSession().getRippleSortedTimePODao().insert(rippleSortedTimePO);
            if (rowId == -1) {
                MessageLog.e(TAG, " add fail：", rowId + "", ":", rippleSortedTimePO.toString());
                return false;
            }
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, " add result：", rowId, ":", rippleSortedTimePO.toString());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "add exception", e.getMessage(), ":", rippleSortedTimePO.toString());
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
        }
        return false;
    }
    /**
     * Inserts every row in one transaction, so an exception rolls back the whole batch. Unlike
     * add, keys are not checked here.
     */
    public boolean addBatch(List<RippleSortedTimePO> rippleSortedTimePOS) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, " addBatch begin：");
        }
        if (rippleSortedTimePOS == null) {
            return false;
        }

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        // Stamping happens before the try block, so an exception from a null element reaches the
        // caller instead of becoming false.
        setColumnType(rippleSortedTimePOS);
        try {
            DatabaseManager.getInstance(mIdentifier).getSession().getRippleSortedTimePODao().insertInTx(rippleSortedTimePOS);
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
    public boolean replaceBatch(Collection<RippleSortedTimePO> rippleSortedTimePOList){
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, " replaceBatch begin：");
        }
        if (rippleSortedTimePOList == null) {
            return false;
        }

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        setColumnType(rippleSortedTimePOList);
        try {
            // Writes each row with INSERT OR REPLACE inside one transaction, so existing keys are
            // overwritten. It takes any Collection, for example the values of a map.
            DatabaseManager.getInstance(mIdentifier).getSession().getRippleSortedTimePODao().insertOrReplaceInTx(rippleSortedTimePOList);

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
     * Fetches the rows of one type and key whose time is in the given list, limited to this
     * store's column type and with no row limit. Returns null when the session is missing, the key
     * is empty, CollectionUtil reports the time list empty, or the query throws.
     */
    public List<RippleSortedTimePO> query(int type, String key, List<Long> times){
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        // Returning here means an IN condition over an empty time list is never built.
        if(TextUtils.isEmpty(key) || CollectionUtil.isEmpty(times)){
            return  null;
        }
        QueryBuilder<RippleSortedTimePO> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getRippleSortedTimePODao().queryBuilder();
        queryBuilder.where(RippleSortedTimePODao.Properties.Type.eq(type),
                new WhereCondition[0]);
        queryBuilder.where(RippleSortedTimePODao.Properties.Key.eq((Object) key),
                new WhereCondition[0]);
        queryBuilder.where(RippleSortedTimePODao.Properties.Time.in(times),
                new WhereCondition[0]);
        columnTypeCondition(queryBuilder);
        List<RippleSortedTimePO> rippleSortedTimePOS = null;
        try {
            rippleSortedTimePOS = queryBuilder.list();

            MessageLog.e(TAG, "query success: ");
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "query error: ", e.getMessage());
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
        }
        return rippleSortedTimePOS;
    }


    /**
     * Matches the model's key or the key list, its exact time, its type and this store's column
     * type, all ANDed together. Returns null for a null model or a missing session, and an empty
     * list if the query throws.
     */
    public List<RippleSortedTimePO> query(RippleSortedTimePO rippleSortedTimePO, int limit, List<String> keyList){
        List<RippleSortedTimePO> rippleSortedTimePOS = new ArrayList<>();
        StringBuffer validParams = new StringBuffer();
        if (rippleSortedTimePO == null) {
            MessageLog.e(TAG, "query error: rippleSortedTimePO is null");
            return null;
        }
        if (validParams.length() > 0) {
            MessageLog.e(TAG, "query error:", validParams.toString());
            return null;
        }

        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        QueryBuilder<RippleSortedTimePO> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getRippleSortedTimePODao().queryBuilder();

        // A non-empty key on the model takes precedence and the list is ignored. With neither,
        // every key with the given time and type matches.
        if (!TextUtils.isEmpty(rippleSortedTimePO.getKey())) {
            queryBuilder.where(RippleSortedTimePODao.Properties.Key.eq((Object) rippleSortedTimePO.getKey()),
                    new WhereCondition[0]);
        } else {
            if(keyList != null && keyList.size() > 0){
                queryBuilder.where(RippleSortedTimePODao.Properties.Key.in(keyList), new WhereCondition[0]);
            }
        }
        // Unlike the list-based query, time is matched by equality here, so each call reads rows
        // for a single timestamp.
        queryBuilder.where(RippleSortedTimePODao.Properties.Time.eq(rippleSortedTimePO.getTime()),
                new WhereCondition[0]);
        queryBuilder.where(RippleSortedTimePODao.Properties.Type.eq(rippleSortedTimePO.getType()),
                new WhereCondition[0]);

        // Zero selects the default of 100 and a negative value adds no LIMIT. For example, limit 0
        // gives LIMIT 100, limit 5 gives LIMIT 5, and limit -1 returns every match.
        int limitInner = limit;
        if (limitInner == 0) {
            limitInner = 100;
        }
        if (limitInner > 0) {
            queryBuilder.limit(limitInner);
        }
        columnTypeCondition(queryBuilder);
        try {
            rippleSortedTimePOS = queryBuilder.list();

            MessageLog.e(TAG, "query success: ", ":", rippleSortedTimePO.toString());
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "query error: ", e.getMessage(), ":", rippleSortedTimePO.toString());
            MsgMonitor.commitFail("im","operate_db_exception", "11", e.getMessage());
        }
        return rippleSortedTimePOS;
    }

    /**
     * Takes a Collection so that replaceBatch can pass any collection type; each element is
     * changed in place.
     */
    private void setColumnType(Collection<RippleSortedTimePO> rippleSortedTimePOS){
        for(RippleSortedTimePO rippleSortedTimePO : rippleSortedTimePOS){
            rippleSortedTimePO.setColumnType(mType);
        }
    }

    private void setColumnType(RippleSortedTimePO rippleSortedTimePO){
        rippleSortedTimePO.setColumnType(mType);
    }

    /**
     * ANDed with whatever conditions the caller added before; both query methods apply it just
     * before running the query.
     */
    private void columnTypeCondition(QueryBuilder<RippleSortedTimePO> queryBuilder){
        queryBuilder.where(com.taobao.message.datasdk.orm.dao.RippleSortedTimePODao.Properties.ColumnType.eq((Object) mType),
                new WhereCondition[0]);
    }
}
