/*
 * Reads and writes ConversationPO rows through a greenDAO session for one database and one column
 * type. mIdentifier picks the database through DatabaseManager, and mType is written into empty
 * columnType fields on every write path except an update with anyColumn set. The keyed lookups,
 * the deletes and the default updates also add a columnType equal to mType clause; queryByTime,
 * queryAll and the disOrder query leave it out. After each insert, update or replace, the
 * search-field columns are refreshed with raw SQL, and timing and success or failure are reported
 * to MsgMonitor. Failures are logged, sent to MessageMonitor as runtime errors, and returned as
 * null or false.
 */
package com.taobao.message.datasdk.ripple.store;

import android.support.annotation.NonNull;
import android.util.Log;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfig;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfigManager;
import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.ChangeSenseableModel;
import com.taobao.message.datasdk.orm.model.ConversationPO;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.util.DBStoreUtil;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * ConversationPO存储
 */
class ConversationStore {
    /**
     * Log tag for validation messages; most catch blocks log under "RippleSDK." instead.
     */
    private String TAG = "ConversationStore";
    /**
     * Key passed to DatabaseManager.getInstance on every call, so each operation fetches the
     * session again instead of holding one.
     */
    private String mIdentifier;
    /**
     * Value stamped into ColumnType on writes and matched on filtered reads and deletes, so stores
     * with different types over one database see separate rows for those operations.
     */
    private String mType;
    /**
     * Both values are kept as given, and no method here reassigns them.
     */
    public ConversationStore(String identifier,String type){
        this.mIdentifier = identifier;
        this.mType = type;
    }
    /**
     * 添加单个会话
     * @param conversation ConversationPO
     * @return ConversationPO
     */
    public ConversationPO add(ConversationPO conversation) {
        // Collects validation messages; only an empty convCode adds one, and any message stops the
        // insert.
        StringBuffer sb = new StringBuffer();
        if (conversation == null) {
            MessageLog.e(TAG, "add error: conversationModel is null");
            return null;
        }

        if (TextUtils.isEmpty(conversation.getConvCode())) {
            sb.append("convCode is null;");
        }

        if (sb.length() > 0) {
            MessageLog.e(TAG, "add error:", sb.toString());
            return null;
        }

        // A missing session is reported as a runtime error with the shared message, and nothing is
        // written.
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("add",GET_SESSION_ERROR_INFO,null);
            return null;
        }
        // Stamped before the insert so the new row is found by this store's filtered queries; a
        // type already set on the object is kept.
        setColumnType(conversation);
        try {
            long start = TimeStamp.getCurrentTimeStamp();
            // The DAO insert returns the new row id, and -1 is treated as failure.
            long result = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao().insert(conversation);
            if(result == -1){//插入失败
                String errorMsg = " add fail："+result+":"+conversation.toString();
                MessageLog.e(TAG, errorMsg);
                submitConversationDBRTError("add",errorMsg,null);
                return null;
            }
            // Runs after the insert, so it updates a row that now exists. An exception here
            // reaches the catch below, and add then returns null even though the insert has
            // already been written.
            updateConvSearchConfigData(conversation);
            long end = TimeStamp.getCurrentTimeStamp();
            // The measured time covers both the insert and the search-column update.
            long timeCost = end - start;
            Map<String, String> dimen = new HashMap<>();
            // "2" tags write operations in the db_cost stat; the read in query(ConversationPO,
            // ...) uses "1".
            dimen.put("type", "2");
            Map<String, Double> measure = new HashMap<>();
            // Converts the long through its string form, e.g. 15 ms becomes 15.0.
            measure.put("timeCost", Double.valueOf(String.valueOf(timeCost)));
            measure.put("count", 1.0);
            MsgMonitor.commitStat("im", "db_cost", dimen, measure);

            MsgMonitor.commitSuccess("im", "operate_db_exception");
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, " add result：", result, ":", conversation.toString());
            }
            // Returns the same object that was passed in, now carrying the stamped column type.
            return conversation;
        } catch (Exception e) {
            String errorMsg = "add exception" + e.getMessage() + ":" + conversation.toString();
            MessageLog.e("RippleSDK.", errorMsg);
            submitConversationDBRTError("add",errorMsg,e);
            // Failure code "11" is used for every database failure in this store.
            MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
        }
        return null;
    }

    /**
     * 删除单个会话
     * @param conversationId String
     * @return boolean
     */
    public boolean delete(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            MessageLog.e(TAG, "deleted error: conversationId is null");
            return false;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("delete",GET_SESSION_ERROR_INFO,null);
            return false;
        }
        try {
            ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
            QueryBuilder<ConversationPO> qb = voDao.queryBuilder();

            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ConvCode).eq(conversationId));
            columnTypeCondition(qb,voDao);
            // Runs a SQL DELETE without removing entities from greenDAO's identity scope, so
            // objects already loaded in the session stay in memory.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();

            MsgMonitor.commitSuccess("im", "operate_db_exception");
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, " deleted success：", ":conversationId=", conversationId);
            }
            return true;

        } catch (Exception e) {
            String errorMsg = "deleted exception" + e.getMessage() + ":conversationId=" + conversationId;
            MessageLog.e("RippleSDK.", errorMsg);
            submitConversationDBRTError("delete",errorMsg,e);
            MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
        }
        return false;
    }

    /**
     * 删除多个会话
     * @param conversationIds List<String>
     * @return boolean
     */
    public boolean delete(List<String> conversationIds) {
        StringBuffer sb = new StringBuffer();
        if(conversationIds == null || conversationIds.size() == 0){
            sb.append("delete error, sessionIds is empty;");
            MessageLog.e(TAG, sb.toString());
            return false;
        }
        if (sb.length() > 0) {
            MessageLog.e(TAG, "delete error:", sb.toString());
            return false;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("delete",GET_SESSION_ERROR_INFO,null);
            return false;
        }
        try {
            ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
            QueryBuilder<ConversationPO> qb = voDao.queryBuilder();
            if(conversationIds.size() > 0){
                qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ConvCode).in(conversationIds));
            }
            columnTypeCondition(qb,voDao);
            qb.buildDelete().executeDeleteWithoutDetachingEntities();

            MsgMonitor.commitSuccess("im", "operate_db_exception");
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, " delete success：", ":conversationIds=", conversationIds.size());
            }
            return true;

        } catch (Exception e) {
            String errorMsg = "delete exception" + e.getMessage() + ":conversationIds=" + conversationIds.size();
            MessageLog.e("RippleSDK.", errorMsg);
            submitConversationDBRTError("delete",errorMsg,e);
            MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
        }
        return false;
    }

    /**
     * 按条件查询，disOrder为true时不限定ColumnType
     * @param c Condition
     * @return List<ConversationPO>
     */
    public List<ConversationPO> queryByCondition(Condition c,boolean disOrder){
        if (!disOrder) {
            return queryByCondition(c);
        } else {
            ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
            QueryBuilder qb = voDao.queryBuilder();

            try {
                if (c != null) {
                    // ConditionBuilder turns the Condition tree into where clauses against the
                    // "conversation" table; a null condition leaves the query unfiltered.
                    ConditionBuilder.build(voDao, qb, c, "conversation");
                }
                List list = qb.list();
                return list;
            } catch (Exception e) {
                // Any failure, such as an invalid condition, is logged and returns null rather
                // than an empty list.
                MessageLog.e(TAG, e, new Object[0]);
                return null;
            }
        }
    }
    /**
     * Applies the caller's condition and then the ColumnType clause. greenDAO joins successive
     * where calls with AND, so the result is restricted to this store's type.
     */
    public List<ConversationPO> queryByCondition(Condition c){
        ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
        QueryBuilder qb = voDao.queryBuilder();

        try {
            if(c != null){
                ConditionBuilder.build(voDao, qb, c, "conversation");
            }
            columnTypeCondition(qb,voDao);
            List list = qb.list();
            return list;
        }catch (Exception e){
            MessageLog.e(TAG, e,new Object[0]);
            return null;
        }
    }

    /**
     * 带排序的条件查询
     * @param c Condition
     * @param orderByLastMessage boolean
     * @return List<ConversationPO>
     */
    public List<ConversationPO> queryByCondition(Condition c,int limit,boolean orderByLastMessage){
        ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
        QueryBuilder qb = voDao.queryBuilder();
        try {
            if(c != null){
                ConditionBuilder.build(voDao, qb, c, "conversation");
            }
            // A limit of 0 or below adds no LIMIT, so every matching row is returned.
            if (limit > 0) {//不大于0表示不限制数量
                qb.limit(limit);
            }
            columnTypeCondition(qb,voDao);
            if(orderByLastMessage){
                qb.orderDesc(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ModifyTime));
            }else{
                qb.orderAsc(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ModifyTime));
            }
            List list = qb.list();
            return list;
        }catch (Exception e){
            MessageLog.e(TAG, e,new Object[0]);
            return null;
        }
    }
    /**
     * Looks up one conversation by ConvCode within this column type. It needs exactly one match:
     * zero or more than one match throws inside the try, which is logged, and null is returned.
     */
    public ConversationPO query(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
        QueryBuilder qb = voDao.queryBuilder();
        // The where clauses are built before the try, so a failure while building them reaches the
        // caller instead of returning null.
        qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ConvCode).eq(conversationId));
        columnTypeCondition(qb,voDao);
        try{
            List<ConversationPO> records = qb.list();
            if (records != null && records.size() == 1) {
                ConversationPO ConversationPO = records.get(0);
                return ConversationPO;
            }else{
                throw new RippleRuntimeException("ConversationPOs is error: "+records);
            }
        }catch (Exception e){
            MessageLog.e("RippleSDK.",e);
            return null;
        }
    }

    /**
     * 按会话属性查询
     * @param conversationModel  ConversationPO
     * @return List<ConversationPO>
     */
    public List<ConversationPO> query(ConversationPO conversationModel , int limit, List<String> conversationIds) {
        // Starts as an empty list, so a failure inside qb.list() returns this empty list, not
        // null.
        List<ConversationPO> records = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        if (conversationModel == null) {
            MessageLog.e(TAG, "query error: conversationModel is null");
            return null;
        }
        if (sb.length() > 0) {
            MessageLog.e(TAG, "query error:", sb.toString());
            return null;
        }

        // No runtime error is reported here, unlike the write paths.
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
        QueryBuilder qb = voDao.queryBuilder();
        // Example: a model with convCode "a" and ids ["b","c"] filters on ConvCode = "a" only;
        // with an empty convCode it filters on ConvCode IN ("b","c"); with neither, no ConvCode
        // clause is added.
        if (!TextUtils.isEmpty(conversationModel.getConvCode())) {
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ConvCode).eq(conversationModel.getConvCode()));
        }else if (null != conversationIds && conversationIds.size() > 0) {
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ConvCode).in(conversationIds));
        }
        if (-1 != conversationModel.getBizType()) {
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.BizType).eq(conversationModel.getBizType()));
        }
        if (-1 != conversationModel.getCvsType()) {
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.CvsType).eq(conversationModel.getCvsType()));
        }
        if (!TextUtils.isEmpty(conversationModel.getTargetType())) {
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.TargetType).eq(conversationModel.getTargetType()));
        }
        if (!TextUtils.isEmpty(conversationModel.getTargetId())) {
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.TargetId).eq(conversationModel.getTargetId()));
        }
        if (!TextUtils.isEmpty(conversationModel.getEntityType())) {
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.EntityType).eq(conversationModel.getEntityType()));
        }

        // The requested limit passes through DBStoreUtil.getLimit before it is applied.
        qb.limit(DBStoreUtil.getLimit(limit));

        columnTypeCondition(qb,voDao);
        try {
            long start = TimeStamp.getCurrentTimeStamp();

            records = qb.list();
            long end = TimeStamp.getCurrentTimeStamp();
            long timeCost = (end - start);

            Map<String, String> dimen = new HashMap<>();
            dimen.put("type", "1");
            Map<String, Double> measure = new HashMap<>();
            measure.put("timeCost", Double.valueOf(String.valueOf(timeCost)));
            // The count measure is the number of rows read, or 0 if the list is null.
            measure.put("count", records == null ? 0 : Double.valueOf(records.size()));
            MsgMonitor.commitStat("im", "db_cost", dimen, measure);
            MsgMonitor.commitSuccess("im", "operate_db_exception");
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("RippleSDK.", "query error: ", e.getMessage(), ":", conversationModel.toString());
            MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
        }
        return records;
    }

    /**
     * 更新单个ConversationPO
     * @param conversation ConversationPO
     * @return ConversationPO
     */
    public ConversationPO update(ConversationPO conversation, ChangeSenseableModel.RestoreStrategy restoreStrategy) {
        StringBuffer sb = new StringBuffer();
        if (conversation == null) {
            MessageLog.e(TAG, "update error: sessionModel is null");
            return null;
        }
        if (TextUtils.isEmpty(conversation.getConvCode())) {
            sb.append("convCode is null;");
        }
        if (sb.length() > 0) {
            MessageLog.e(TAG, "update error:", sb.toString());
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("update",GET_SESSION_ERROR_INFO,null);
            return null;
        }

        try {
            ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
            QueryBuilder qb = voDao.queryBuilder();
            if (!TextUtils.isEmpty(conversation.getConvCode())) {
                qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ConvCode).eq(conversation.getConvCode()));
            }
            columnTypeCondition(qb,voDao);
            List<ConversationPO> records = qb.list();
            // When no stored row matches, the method falls through to return null without
            // reporting an error.
            if (records.size() > 0) {
                for (ConversationPO ConversationPO : records) {
                    // Only the fields recorded in the input's store-senseable map are merged into
                    // the stored row; other stored columns keep their values.
                    ConversationPO.restoreSenseableData(conversation.getStoreSenseableMap(), restoreStrategy);
                    // Re-stamps rows whose stored ColumnType is empty.
                    setColumnType(ConversationPO);
                }
                long start = TimeStamp.getCurrentTimeStamp();
                // updateInTx writes all loaded rows in one transaction.
                DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao().updateInTx(records);
                updateConvSearchConfigData(records);
                long end = TimeStamp.getCurrentTimeStamp();
                long timeCost = (end - start);
                Map<String, String> dimen = new HashMap<>();
                dimen.put("type", "2");
                Map<String, Double> measure = new HashMap<>();
                measure.put("timeCost", Double.valueOf(String.valueOf(timeCost)));
                measure.put("count", Double.valueOf(String.valueOf(records.size())));
                MsgMonitor.commitStat("im", "db_cost", dimen, measure);
                MsgMonitor.commitSuccess("im", "operate_db_exception");
                return records.get(0);
            }
        } catch (Exception e) {
            String errorMsg = "update exception" + e.getMessage() + ":" + conversation.toString() ;
            MessageLog.e("RippleSDK.", errorMsg);
            submitConversationDBRTError("update",errorMsg,e);
            MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
        }
        return null;
    }

    /**
     * 批量更新ConversationPO
     * @param sessionModelList List<ConversationPO>
     * @return List<ConversationPO>
     */

    public List<ConversationPO> update(List<ConversationPO> sessionModelList, ChangeSenseableModel.RestoreStrategy restoreStrategy, boolean anyColumn) {
        StringBuffer sb = new StringBuffer();
        if (sessionModelList == null) {
            MessageLog.e(TAG, "update error: sessionModel is null");
            return null;
        }
        if (sb.length() > 0) {
            MessageLog.e(TAG, "update error:", sb.toString());
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("updateBatch",GET_SESSION_ERROR_INFO,null);
            return null;
        }
        List<String> sessionIdList = new ArrayList<>();
        // Null entries and entries with an empty convCode are skipped; if none remain, null is
        // returned.
        for (ConversationPO sessionModel : sessionModelList) {
            if(null == sessionModel || TextUtils.isEmpty(sessionModel.getConvCode())){
                continue;
            }
            sessionIdList.add(sessionModel.getConvCode());
        }
        try {
            ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
            QueryBuilder qb = voDao.queryBuilder();
            if(sessionIdList.isEmpty()){
                MessageLog.e(TAG, "update error: sessionIdList is empty!");
                return null;
            }
            qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ConvCode).in(sessionIdList));
            if(!anyColumn) {
                columnTypeCondition(qb, voDao);
            }
            // Only stored rows are returned and updated; inputs with no matching row are dropped
            // without notice.
            List<ConversationPO> orignList = qb.list();
            if (orignList.size() > 0) {
                for (ConversationPO ConversationPO : orignList) {
                    // Compares each stored row with every input, so the cost is rows times inputs.
                    // If two inputs share a convCode, both are merged into the same stored row in
                    // list order.
                    for (ConversationPO po : sessionModelList) {
                        if(null == po || TextUtils.isEmpty(ConversationPO.getConvCode()) || !TextUtils.equals(ConversationPO.getConvCode(),po.getConvCode())){
                            continue;
                        }
                        ConversationPO.restoreSenseableData(po.getStoreSenseableMap(), restoreStrategy);
                        if(!anyColumn) {
                            setColumnType(ConversationPO);
                        }
                    }
                }
                long start = TimeStamp.getCurrentTimeStamp();
                DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao().updateInTx(orignList);
                // Search columns are refreshed one row at a time after the transaction has
                // finished, outside it.
                updateConvSearchConfigData(orignList);
                long end = TimeStamp.getCurrentTimeStamp();
                long timeCost = (end - start);
                Map<String, String> dimen = new HashMap<>();
                dimen.put("type", "2");
                Map<String, Double> measure = new HashMap<>();
                measure.put("timeCost", Double.valueOf(String.valueOf(timeCost)));
                measure.put("count", Double.valueOf(String.valueOf(orignList.size())));
                MsgMonitor.commitStat("im", "db_cost", dimen, measure);
                MsgMonitor.commitSuccess("im", "operate_db_exception");

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, " update success：", ":", sessionModelList.toString());
                }
                return orignList;
            }
        } catch (Exception e) {
            String errorMsg = "updateBatch exception" + e.getMessage() + ":" + sessionModelList.toString();
            MessageLog.e("RippleSDK.",errorMsg);
            submitConversationDBRTError("updateBatch",errorMsg,e);
            MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
        }

        return null;
    }
    /**
     * Default batch update, limited to this store's column type.
     */
    public List<ConversationPO> update(List<ConversationPO> sessionModelList,  ChangeSenseableModel.RestoreStrategy restoreStrategy) {
        return update (sessionModelList,restoreStrategy,false);
    }
    /**
     * 批量添加
     * @param conversations List<ConversationPO>
     * @return List<ConversationPO>
     */
    public List<ConversationPO> addBatch(List<ConversationPO> conversations) {
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("addBatch",GET_SESSION_ERROR_INFO,null);
            return null;
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, " addBatch begin：");
        }
        if (conversations != null && conversations.size() > 0) {
            // Stamping before the insert is what later lets the filtered queries find these rows.
            setColumnType(conversations);
            try {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, " addBatch over：");
                }
                long start = TimeStamp.getCurrentTimeStamp();
                // insertInTx either writes every row or throws; on failure the catch returns null.
                DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao().insertInTx(conversations);
                updateConvSearchConfigData(conversations);
                long end = TimeStamp.getCurrentTimeStamp();
                long timeCost = (end - start);
                Map<String, String> dimen = new HashMap<>();
                dimen.put("type", "2");
                Map<String, Double> measure = new HashMap<>();
                measure.put("timeCost", Double.valueOf(String.valueOf(timeCost)));
                measure.put("count", Double.valueOf(conversations.size()));
                MsgMonitor.commitStat("im", "db_cost", dimen, measure);
                MsgMonitor.commitSuccess("im", "operate_db_exception");

                return conversations;
            } catch (Exception e) {
                String errorMsg = "addbatch exception" + e.getMessage();
                MessageLog.e("RippleSDK.", errorMsg);
                submitConversationDBRTError("addBatch",errorMsg,e);
                MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
            }
        }
        return null;
    }

    /**
     * 单个会话替换，如果存在会更新，如果不存在会插入
     * @param ConversationPO ConversationPO
     * @return ConversationPO
     */
    public ConversationPO replace(ConversationPO ConversationPO) {
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("replace",GET_SESSION_ERROR_INFO,null);
            return null;
        }
        if (ConversationPO != null) {
            setColumnType(ConversationPO);
            try {

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, " replaceBatch over：");
                }
                DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao().insertOrReplace(ConversationPO);
                updateConvSearchConfigData(ConversationPO);
                return ConversationPO;
            } catch (Exception e) {
                String errorMsg = "replace exception" + e.getMessage();
                MessageLog.e("RippleSDK.", errorMsg);
                // The runtime error is tagged "replaceBatch", so single and batch replace failures
                // share one action tag.
                submitConversationDBRTError("replaceBatch",errorMsg,e);
            }
        }
        return null;
    }
    /**
     * 批量会话替换，如果存在会更新，如果不存在会插入
     * @param ConversationPOs List<ConversationPO>
     * @return List<ConversationPO>
     */
    public List<ConversationPO> replaceBatch(List<ConversationPO> ConversationPOs) {
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitConversationDBRTError("replaceBatch",GET_SESSION_ERROR_INFO,null);
            return null;
        }
        if (ConversationPOs != null && ConversationPOs.size() > 0) {
            setColumnType(ConversationPOs);
            try {

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, " replaceBatch over：");
                }
                long start = TimeStamp.getCurrentTimeStamp();
                DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao().insertOrReplaceInTx(ConversationPOs);
                updateConvSearchConfigData(ConversationPOs);
                long end = TimeStamp.getCurrentTimeStamp();
                long timeCost = (end - start);
                Map<String, String> dimen = new HashMap<>();
                dimen.put("type", "2");
                Map<String, Double> measure = new HashMap<>();
                measure.put("timeCost", Double.valueOf(String.valueOf(timeCost)));
                measure.put("count", Double.valueOf(ConversationPOs.size()));
                MsgMonitor.commitStat("im", "db_cost", dimen, measure);
                MsgMonitor.commitSuccess("im", "operate_db_exception");
                return ConversationPOs;
            } catch (Exception e) {
                String errorMsg = "replaceBatch exception" + e.getMessage();
                MessageLog.e("RippleSDK.", errorMsg);
                submitConversationDBRTError("replaceBatch",errorMsg,e);
                MsgMonitor.commitFail("im", "operate_db_exception", "11", e.getMessage());
            }
        }
        return null;
    }

    /**
     * 设置ColumnType属性
     * @param list List<ConversationPO>
     */
    private void setColumnType(List<ConversationPO> list){
        for (ConversationPO ConversationPO:list) {
            if (TextUtils.isEmpty(ConversationPO.getColumnType())){
                ConversationPO.setColumnType(mType);
            }
        }
    }

    /**
     * Refreshes the configured search-field columns of one row. Without a search-field config
     * nothing is done. Otherwise DBConfigHelper builds an UPDATE from the row id, its extInfo and
     * mType, and it is run as raw SQL. An empty statement is skipped. Exceptions are not caught
     * here but reach the caller's catch block.
     */
    private void updateConvSearchConfigData(ConversationPO conversation) {
        DynamicColumnConfig config = DynamicColumnConfigManager.getInstance().getSearchFieldConfig();
        if (config == null) {
            return;
        }
        String sql = DBConfigHelper.getUpdateSql(config, "conversation" , conversation.getId(), conversation.getExtInfo(), mType, ConversationPODao.class);
        if (!TextUtils.isEmpty(sql)) {
            // The raw SQL goes straight to the database and is not part of any insertInTx or
            // updateInTx transaction.
            DatabaseManager.getInstance(mIdentifier).getSession().getDatabase().execSQL(sql);
        }
    }

    /**
     * Runs one statement per row; a failure partway leaves earlier rows updated and later ones
     * not.
     */
    private void updateConvSearchConfigData(List<ConversationPO> conversations) {
        for (ConversationPO conversation : conversations) {
            updateConvSearchConfigData(conversation);
        }
    }
    /**
     * 设置ColumnType属性
     * @param conversationPO ConversationPO
     */
    private void setColumnType(ConversationPO conversationPO){
        if (TextUtils.isEmpty(conversationPO.getColumnType())){
            conversationPO.setColumnType(mType);
        }

    }
    /**
     * Adds ColumnType = mType, joined with AND to the clauses already on the builder. Call it
     * before list or buildDelete so the clause takes effect.
     */
    private void columnTypeCondition(QueryBuilder<ConversationPO> qb,ConversationPODao voDao){
        qb.where(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ColumnType).eq(mType));
    }

    /**
     * INFO text for runtime errors raised when DatabaseManager returns no session.
     */
    private static final String GET_SESSION_ERROR_INFO = "DatabaseManager.getSession is null";

    /**
     * Packs a failure into a MsgRTExceptionInfo with the conversation database error code and
     * sends it to MessageMonitor. The action goes under "TAG" and the message under "INFO" when
     * not empty. The stack trace is attached as text when a throwable is given.
     */
    private void submitConversationDBRTError(@NonNull String action,String errorMsg ,Throwable e){
        MsgRTExceptionInfo rtExceptionInfo = new MsgRTExceptionInfo();
        rtExceptionInfo.setmErrCode(MsgErrorCode.MSG_ERROR_CONVERSATION_DB);
        Map<String, String> extParams = new HashMap<>(4);
        extParams.put("TAG", action);
        if(!TextUtils.isEmpty(errorMsg)){
            extParams.put("INFO",errorMsg);
        }
        rtExceptionInfo.setmExtParams(extParams);
        if(null != e){
            rtExceptionInfo.setmException(Log.getStackTraceString(e));
        }
        MessageMonitor.submitRTError(rtExceptionInfo);
    }


    /**
     * 按时间区间查询
     *
     * @param start             查询起始时间(exclusive), 如果为0或negative,则为最新的会话
     * @param size              要查询的会话数量
     * @param backWard          表时间从大到小(or从小到大)
     * @return
     */
    public List<ConversationPO> queryByTime(long start, int size, boolean backWard) {

        ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
        QueryBuilder qb = voDao.queryBuilder();
        // A size of 0 or below falls back to 200 rows.
        if (size <= 0) {
            size = 200;
        }
        try {
            AndCondition andCondition = new AndCondition();
            PropertyCondition isActive = new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.NOT_EQUAL, 1);
            andCondition.addCondition(isActive);
            if (start > 0) {
                // The comparison is strict, so when start is taken from the last row of a previous
                // page, rows with exactly that ModifyTime are excluded.
                PropertyCondition startCondition = new PropertyCondition(ConversationPODao.Properties.ModifyTime, OperatorEnum.LESS, start);
                andCondition.addCondition(startCondition);
            }

            ConditionBuilder.build(voDao, qb, andCondition, "conversation");
            qb.limit(size);
            if (backWard) {
                qb.orderDesc(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ModifyTime));
            } else {
                qb.orderAsc(ConditionBuilder.getProperty(voDao, ConversationPODao.Properties.ModifyTime));
            }
            List list = qb.list();
            return list;
        } catch (Exception e) {
            // Failures are logged and return null.
            MessageLog.e(TAG, e + " ");
            return null;
        }
    }

    /**
     * 查询所有状态不为1的会话
     * @return
     */
    public List<ConversationPO> queryAll() {

        ConversationPODao voDao = DatabaseManager.getInstance(mIdentifier).getSession().getConversationPODao();
        QueryBuilder qb = voDao.queryBuilder();
        try {
            AndCondition andCondition = new AndCondition();
            PropertyCondition isActive = new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.NOT_EQUAL, 1);
            andCondition.addCondition(isActive);
            ConditionBuilder.build(voDao, qb, andCondition, "conversation");
            List list = qb.list();
            return list;
        } catch (Exception e) {
            MessageLog.e(TAG, e + " ");
            return null;
        }
    }
}
