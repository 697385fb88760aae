/*
 * Stores and reads chat message rows for one database identifier and one message type, through a
 * greenDAO MessagePODao that is fetched from DatabaseManager on each call. Single writes check the
 * required fields; batch writes and updates tag each entry with the type. After insert, replace or
 * update, the dynamic search columns of each written row are refreshed from its extInfo, and
 * failures are logged and reported through submitMessageDBRTError. Reads add where clauses from
 * the fields of a probe MessagePO and from a Condition, and most then run through
 * getQueryListByContidion, which turns query exceptions into an empty list. The only state is the
 * identifier and type; most methods check for a null session before using the DAO.
 */
package com.taobao.message.datasdk.ripple.store;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfig;
import com.taobao.message.datasdk.orm.config.DynamicColumnConfigManager;
import com.taobao.message.datasdk.orm.config.helper.DBConfigHelper;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.ChangeSenseableModel;
import com.taobao.message.datasdk.orm.model.MessagePO;
import com.taobao.message.datasdk.ripple.util.DBStoreUtil;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <p/>
 * 消息DB处理类
 */
public class MessageStore implements IdentifierSupport {
    /**
     * Key passed to DatabaseManager.getInstance on every call, so it picks which database each
     * operation touches.
     */
    private String mIdentifier;
    /**
     * Log tag prefix; most message-level logs add "MessageLink." to it, while exception logs use a
     * literal tag instead.
     */
    private String TAG = "MessageStore.";
    /**
     * Passed to getMessagePODao and DBConfigHelper.getTableName, so it picks the table this store
     * reads and writes; batch writes and updates also stamp it onto each message.
     */
    private String mType;

    /**
     * Both values are set only here, so a store instance is bound to one database and one type for
     * its whole life.
     */
    public MessageStore(String identifier, String type) {
        mIdentifier = identifier;
        mType = type;
    }

    /**
     * 添加一条消息
     *
     * @param message
     * @return 成功时返回message
     * 失败时返回null
     */
    public MessagePO add(MessagePO message) {
        // All missing fields are gathered before rejecting, so one log line lists every problem: a
        // message with a null senderId and msgTime 0 logs "add error:senderId is null;msgTime is
        // null;". Any rejection returns null; success returns the same instance that was passed
        // in.
        StringBuffer errorBuffer = new StringBuffer();
        if (message == null) {
            MessageLog.e(TAG + "MessageLink.", "add error: message is null");
            return null;
        } else {
            if (message.getSenderId() == null) {
                errorBuffer.append("senderId is null;");
            }
            if (message.getConvCode() == null) {
                errorBuffer.append("convCode is null;");
            }

            if (message.getClientID() == null) {
                errorBuffer.append("clientID is null;");
            }

            // msgTime 0 counts as missing; any non-zero value, negative included, passes.
            if (message.getMsgTime() == 0) {
                errorBuffer.append("msgTime is null;");
            }
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "add error:" + errorBuffer.toString());
            return null;
        }
        // A missing session on a write is reported as a DB runtime error, while the read methods
        // below just return without reporting.
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            MessageLog.e(TAG, "DatabaseManager.getSession is null");
            submitMessageDBRTError("add", "DatabaseManager.getSession is null", null);
            return null;
        }
        try {
            TimeStamp.getCurrentTimeStamp();
            // A returned row id of -1 is treated as a failed insert and reported with the full
            // message text.
            long result = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType).insert(message);
            if (result == -1) {
                MessageLog.e(TAG + "MessageLink.", " add fail：" + result + ":" + message.toString());
                submitMessageDBRTError("add", " add fail：" + result + ":" + message.toString(), null);
                return null;
            } else {
                // The search-column update reads message.getId(), so it has to run after the
                // insert has given the entity its row key. It is not in a transaction: if it
                // throws, the catch returns null even though the row is already inserted.
                updateMessageSearchConfigData(message);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG + "MessageLink.", " add result：", result, ":", message.toString());
                }
                return message;
            }
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", "add exception" + e.getMessage() + ":" + message.toString());
            submitMessageDBRTError("add", "add exception" + e.getMessage() + ":" + message.toString(), e);
            return null;
        }
    }

    /**
     * 添加或者替代一条消息
     *
     * @param message
     * @return
     */
    public MessagePO replace(MessagePO message) {
        // Same checks and failure handling as add, but insertOrReplace overwrites an existing row
        // that has the same primary key instead of adding a new one.
        StringBuffer errorBuffer = new StringBuffer();
        if (message == null) {
            MessageLog.e(TAG + "MessageLink.", "replace error: message is null");
            return null;
        } else {
            if (message.getSenderId() == null) {
                errorBuffer.append("senderId is null;");
            }

            if (message.getClientID() == null) {
                errorBuffer.append("clientID is null;");
            }

            if (message.getConvCode() == null) {
                errorBuffer.append("convCode is null;");
            }

            if (message.getMsgTime() == 0) {
                errorBuffer.append("msgTime is null;");
            }
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "replace error:", errorBuffer.toString());
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            MessageLog.e(TAG, "DatabaseManager.getSession is null");
            submitMessageDBRTError("replace", "DatabaseManager.getSession is null", null);
            return null;
        }
        try {
            TimeStamp.getCurrentTimeStamp();
            // Returns the row id; -1 takes the failure path below, as in add.
            long result = DatabaseManager.getInstance(mIdentifier).getSession()
                    .getMessagePODao(mType).insertOrReplace(message);
            if (result == -1) {
                MessageLog.e(TAG + "MessageLink.", " replace fail：" + result + ":" + message.toString());
                submitMessageDBRTError("replace", " replace fail：" + result + ":" + message.toString(), null);
                return null;
            } else {
                updateMessageSearchConfigData(message);
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG + "MessageLink.", " replace result：", result, ":", message.toString());
                }
                return message;
            }
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", "replace exception" + e.getMessage() + ":" + message.toString());
            submitMessageDBRTError("replace", "replace exception" + e.getMessage() + ":" + message.toString(), e);

            return null;
        }
    }

    /**
     * 按条件删除消息
     *
     * @param condition 输入删除条件
     * @return 成功返回true 否则返回false
     */
    public boolean deleteByCondition(@NonNull Condition condition) {
        // A missing session returns false with no error report. Success and failure are both sent
        // to MsgMonitor under the point "operate_db_exception", with failure code "11".
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
            messageDao.deleteByKeyInTx();
            QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
            // ConditionBuilder turns the Condition into where clauses on this builder for the
            // "message" table kind, so the delete removes only the rows that match.
            ConditionBuilder.build(messageDao, queryBuilder, condition, "message");
            // Deletes in SQL without detaching entities from greenDAO's identity scope, so
            // entities already loaded in memory are not cleared by this call.
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            MsgMonitor.commitSuccess("im", "operate_db_exception");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("RippleSDK.MessageLink.", "deleteBatch exception", e.getMessage());
            MsgMonitor.commitFail("im", "operate_db_exception",
                    "11", e.getMessage());
            return false;
        }
    }

    /**
     * 删除会话下的所有消息
     *
     * @param conversationId 要删除消息的会话id
     * @return 成功返回true 否则返回false
     */
    public boolean deleteBatch(String conversationId) {
        // Physically deletes every row whose ConvCode equals conversationId, unlike deleteByConvs,
        // which only marks rows. A null or empty id returns false before any database access.
        StringBuffer errorBuffer = new StringBuffer();
        if (TextUtils.isEmpty(conversationId)) {
            errorBuffer.append("deleteBatch error, sessionId is empty;");
            MessageLog.e(TAG + "MessageLink.", errorBuffer.toString());
            return false;
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "deleteBatch error:", errorBuffer.toString());
            return false;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier)
                    .getSession().getMessagePODao(mType);
            QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
            // ConditionBuilder.getProperty resolves the column for this DAO, so the filter works
            // for whichever type-specific DAO mType selected.
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ConvCode).eq(conversationId));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            MsgMonitor.commitSuccess("im", "operate_db_exception");
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG + "MessageLink.", " deleteBatch success：", ":conversationId=", conversationId);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("RippleSDK.MessageLink.", "deleteBatch exception", e.getMessage(),
                    ":conversationId=", conversationId);
            MsgMonitor.commitFail("im", "operate_db_exception",
                    "11", e.getMessage());
            return false;
        }
    }

    /**
     * 统计某个session中消息数量
     *
     * @param message 查询条件
     * @param isAsc   升序时为true 否则为false;
     * @return 返回获取到的消息数量
     */
    public long count(MessagePO message, boolean isAsc) {
        // Return values differ by cause: -1 for a null message or an empty convCode, 0 when there
        // is no session, and -1 again if the count query throws. With convCode "c1", queryTime
        // 1000 and isAsc true, it counts rows of c1 with SortedTime strictly above 1000.
        StringBuffer errorBuffer = new StringBuffer();
        if (message == null) {
            MessageLog.e(TAG + "MessageLink.", "count error: message is null");
            return -1;
        } else {
            if (TextUtils.isEmpty(message.getConvCode())) {
                errorBuffer.append("convCode is null;");
            }
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "count error:", errorBuffer.toString());
            return -1;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return 0;
        }
        MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier)
                .getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
        // Always true at this point, because an empty convCode has already returned -1 above.
        if (!TextUtils.isEmpty(message.getConvCode())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ConvCode).eq(message.getConvCode()));
        }
        // A queryTime of 0 or less adds no time bound, so the whole conversation is counted.
        if (message.getQueryTime() > 0) {
            if (isAsc) {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SortedTime).gt(message.getQueryTime()));
            } else {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SortedTime).lt(message.getQueryTime()));
            }
        }
        long result = -1;
        try {
            result = queryBuilder.count();
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", "count error:", e.getMessage());
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG + "MessageLink.", "count = ", result);
        }
        return result;
    }

    /**
     * No order clause is set, so which rows fill the limit depends on SQLite's natural order.
     * Returns null without a session and an empty list if the query throws.
     */
    public List<MessagePO> queryByCondition(@NonNull Condition condition, int limit) {
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
        ConditionBuilder.build(messageDao, queryBuilder, condition, "message");
        queryBuilder.limit(DBStoreUtil.getLimit(limit));
        return getQueryListByContidion(queryBuilder);
    }

    /**
     * A null condition counts every row of this type's table. Both a missing session and a query
     * exception yield 0, so 0 does not prove the table is empty.
     */
    public Long countByCondition(Condition condition) {
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return 0L;
        }
        MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
        if (condition != null) {
            ConditionBuilder.build(messageDao, queryBuilder, condition, "message");
        }
        try {
            return queryBuilder.count();
        } catch (Exception e) {
            if (Env.isDebug()) {
                MessageLog.e("RippleSDK.MessageLink.", "count error:", e.getMessage());
            }
        }
        return 0L;
    }

    /**
     * 按条件分页查询消息
     *
     * @param page   页数
     * @param size   每页条数
     * @param condition 查询条件，可为null
     * @return 成功时返回message列表
     * 失败时返回null
     */
    public List<MessagePO> queryByCondition(int page, int size, Condition condition) {
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
        if (condition != null) {
            ConditionBuilder.build(messageDao, queryBuilder, condition, "message");
        }
        // page is 1-based. Page 3 with size 20 becomes 2, giving offset 40 and limit 20, which is
        // rows 41–60 by MsgTime, newest first. Page 1, 0 or a negative page falls to the else
        // branch and returns the first size rows.
        page = page - 1;
        if (page > 0) {
            queryBuilder.orderDesc(MessagePODao.Properties.MsgTime).offset(page * size).limit(size);
        } else {
            queryBuilder.orderDesc(MessagePODao.Properties.MsgTime).limit(size);
        }
        return getQueryListByContidion(queryBuilder);
    }

    /**
     * 根据session和起始时间获取消息
     *
     * @param message     查询条件
     * @param limit       最多获取多少条数据
     * @param isAsc       是否是升序查询
     * @param conditions 查询条件，可为null
     * @return 成功时返回message列表
     * 失败时返回null
     */
    public List<MessagePO> query(MessagePO message, int limit, boolean isAsc, List<String> conversationIds, Condition conditions) {
        // The probe message acts as a filter template: each non-empty string field adds an
        // equality filter, and empty fields leave that column free. The probe is never written.
        // Returns null for a null probe or a missing session.
        StringBuffer errorBuffer = new StringBuffer();
        if (message == null) {
            MessageLog.e(TAG + "MessageLink.", "query error: message is null");
            return null;
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "query error:", errorBuffer.toString());
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
        if (!TextUtils.isEmpty(message.getClientID())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ClientID).eq(message.getClientID()));
        }
        if (!TextUtils.isEmpty(message.getSenderId())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SenderId).eq(message.getSenderId()));
        }
        // A probe convCode takes priority over the conversationIds list, and the list is used only
        // when convCode is empty. A null or empty list adds no conversation filter at all.
        if (!TextUtils.isEmpty(message.getConvCode())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ConvCode).eq(message.getConvCode()));
        } else {
            if (conversationIds != null && conversationIds.size() > 0) {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ConvCode).in(conversationIds));
            }
        }
        if (!TextUtils.isEmpty(message.getMsgID())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgID).eq(message.getMsgID()));
        }
        if (!TextUtils.isEmpty(message.getTag())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.Tag).eq(message.getTag()));
        }
        // greenDAO joins successive where calls with AND, so the extra Condition narrows the probe
        // filters rather than widening them.
        if (conditions != null) {
            ConditionBuilder.build(messageDao, queryBuilder, conditions, "message");
        }
        // The time bound is strict and follows the sort direction, which makes it a cursor. With
        // queryTime 5000, isAsc false and limit 20, it returns up to 20 rows with SortedTime below
        // 5000, newest first; ascending returns rows after the cursor.
        if (message.getQueryTime() > 0) {
            if (isAsc) {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SortedTime).gt(message.getQueryTime()));
            } else {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SortedTime).lt(message.getQueryTime()));
            }
        }
        if (isAsc) {
            queryBuilder.orderAsc(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SortedTime));
        } else {
            queryBuilder.orderDesc(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SortedTime));
        }
        queryBuilder.limit(DBStoreUtil.getLimit(limit));
        return getQueryListByContidion(queryBuilder);
    }

    /**
     * 根据消息msgId列表和查询条件获取消息
     *
     * @return 成功时返回message列表
     * 失败时返回null
     */
    public List<MessagePO> queryByMessageIds(MessagePO message, int limit, List<String> messageIds,
                                             Condition conditions) {
        // Only msgID is read from the probe, and a single probe msgID overrides the messageIds
        // list. With neither set and no conditions, it returns up to limit rows of the table with
        // no filter.
        StringBuffer errorBuffer = new StringBuffer();
        if (message == null) {
            MessageLog.e(TAG + "MessageLink.", "query error: message is null");
            return null;
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "query error:", errorBuffer.toString());
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
        if (!TextUtils.isEmpty(message.getMsgID())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgID).eq(message.getMsgID()));
        } else {
            if (messageIds != null && messageIds.size() > 0) {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgID).in(messageIds));
            }
        }
        if (conditions != null) {
            ConditionBuilder.build(messageDao, queryBuilder, conditions, "message");
        }
        queryBuilder.limit(DBStoreUtil.getLimit(limit));
        return getQueryListByContidion(queryBuilder);
    }

    /**
     * 更新消息
     *
     * @param messagePOList
     * @return 成功时返回message列表
     * 失败时返回null
     */
    public List<MessagePO> update(List<MessagePO> messagePOList, ChangeSenseableModel.RestoreStrategy restoreStrategy) {
        // Collects the keys of the input messages, loads the matching stored rows, merges each
        // input into its row, and writes those rows back in one transaction. It returns the rows
        // loaded from the database, not the caller's objects: an empty list when nothing matched,
        // and null on any failure.
        StringBuffer errorBuffer = new StringBuffer();
        if (messagePOList == null) {
            MessageLog.e(TAG + "MessageLink.", "update error: messagePOList is null");
            return null;
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "update error:", errorBuffer.toString());
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitMessageDBRTError("update", "DatabaseManager.getSession is null", null);
            return null;
        }
        List<String> messageIdList = new ArrayList<>();
        List<String> clientIdList = new ArrayList<>();
        List<Long> dbIds = new ArrayList<>();
        // Null entries are skipped, and an entry adds a key only for the fields it actually has,
        // so one entry may add its id, msgID and clientID to three lists.
        for (MessagePO messagePO:messagePOList) {
            if (messagePO == null) {
                continue;
            }
            if (!TextUtils.isEmpty(messagePO.getMsgID())) {
                messageIdList.add(messagePO.getMsgID());
            }
            if (!TextUtils.isEmpty(messagePO.getClientID())) {
                clientIdList.add(messagePO.getClientID());

            }
            if (messagePO.getId() != null) {
                dbIds.add(messagePO.getId());
            }
        }
        // The column type is stamped on every entry before the lookup. Null entries in the list
        // are skipped.
        setColumnType(messagePOList);
        try {
            MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
            QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
            // Database ids win outright: if any entry has an id, only Id IN(...) is queried. For
            // [A with id 5, B with only msgID "m"], B's row is not loaded, so B is not applied.
            if (!dbIds.isEmpty()) {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.Id).in(dbIds));
            } else if (messageIdList.isEmpty() && clientIdList.isEmpty()) {
                MessageLog.e(TAG + "MessageLink.", "update error: messageIdList and clientCodeList are both empty!");
                return null;
            } else if (!messageIdList.isEmpty() && clientIdList.isEmpty()) {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgID).in(messageIdList));
            } else if (messageIdList.isEmpty() && !clientIdList.isEmpty()) {
                queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ClientID).in(clientIdList));
            } else {
                // When both lists are present, rows matching either list are loaded, joined by OR.
                queryBuilder.where(queryBuilder.or(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgID).in(messageIdList),
                        ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ClientID).in(clientIdList)));
            }
            List<MessagePO> queryList = queryBuilder.list();
            if (queryList.size() > 0) {
                for (MessagePO messagePO : queryList) {
                    // Each loaded row is checked against every input, matching on equal id, equal
                    // non-empty msgID, or equal non-empty clientID. A row that matches several
                    // inputs gets each of them applied in list order, so the last matching input
                    // is applied last.
                    for (MessagePO msg : messagePOList) {
                        if (msg == null){
                            continue;
                        }
                        if ((messagePO.getId() != null && msg.getId() != null && messagePO.getId()
                                .longValue() == msg.getId().longValue())||(!TextUtils
                                .isEmpty(messagePO.getMsgID()) && TextUtils
                                .equals(messagePO.getMsgID(), msg.getMsgID())) || (!TextUtils
                                .isEmpty(messagePO.getClientID()) && TextUtils
                                .equals(messagePO.getClientID(), msg.getClientID()))) {
                            // The loaded row, not the caller's object, is what gets written, so
                            // its stored values stay except where restoreSenseableData applies the
                            // input's map under restoreStrategy.
                            messagePO.restoreSenseableData(msg.getStoreSenseableMap(), restoreStrategy);
                        }
                    }
                }
                // Only runs when something matched. The search columns are refreshed after the
                // transaction commits, so an exception there returns null even though the updates
                // are already saved.
                DatabaseManager.getInstance(mIdentifier).getSession()
                        .getMessagePODao(mType).updateInTx(queryList);
                updateMessageSearchConfigData(queryList);
            }
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG + "MessageLink.", " update success：", ":", messagePOList.toString());
            }
            return queryList;
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", "update exception" + e.getMessage() + ":" + messagePOList.toString());
            submitMessageDBRTError("update", "update exception" + e.getMessage() + ":" + messagePOList.toString(), e);
            return null;
        }
    }

    /**
     * 批量添加消息
     *
     * @param messageList
     * @return
     */
    public List<MessagePO> addBatch(final List<MessagePO> messageList) {
        // Returns null for a null list or a missing session. Otherwise it returns the same list,
        // with the insert having filled in the entities' keys.
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG + "MessageLink.", " addBatch begin：");
        }

        if (messageList == null) {
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitMessageDBRTError("addBatch", "DatabaseManager.getSession is null", null);
            return null;
        }
        setColumnType(messageList);
        Database db = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType).getDatabase();
        try {
            // The outer transaction wraps both the inserts and the search-column updates, so they
            // commit or roll back together; insertInTx's own transaction nests inside it.
            db.beginTransaction();
            DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType).insertInTx(messageList);
            updateMessageSearchConfigData(messageList);
            // Must be reached before endTransaction in finally; any exception skips it, so the
            // whole batch is rolled back and null is returned.
            db.setTransactionSuccessful();
            MessageLog.e(TAG + "MessageLink.", " addBatch over：");
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", "addbatch exception" + e.getMessage());
            submitMessageDBRTError("addBatch", "addbatch exception" + e.getMessage(), e);
            return null;
        } finally {
            db.endTransaction();
        }

        return messageList;

    }

    /**
     * 批量添加或替换消息
     *
     * @param messageList
     * @return
     */
    public List<MessagePO> replaceBatch(final List<MessagePO> messageList) {
        // Same transaction structure as addBatch, but existing rows with the same key are
        // overwritten instead of causing a failure.
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG + "MessageLink.", " replaceBatch begin：");
        }

        if (messageList == null) {
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitMessageDBRTError("replaceBatch", "DatabaseManager.getSession is null", null);
            return null;
        }
        setColumnType(messageList);
        Database db = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType).getDatabase();
        try {
            long startTime = TimeStamp.getCurrentTimeStamp();
            db.beginTransaction();
            DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType).insertOrReplaceInTx(messageList);
            long insertTime = TimeStamp.getCurrentTimeStamp();
            updateMessageSearchConfigData(messageList);
            long updateSearchConfigDataTime = TimeStamp.getCurrentTimeStamp();
            // Logs the time the insert took and the time the search-column updates took, each as
            // the difference between two TimeStamp readings.
            MessageLog.e(TAG, "insertOrReplaceCostTime = " + (insertTime - startTime) + ", updateSearchConfigDataTime = " + (updateSearchConfigDataTime - insertTime));
            db.setTransactionSuccessful();
            MessageLog.e(TAG + "MessageLink.", " replaceBatch over：");
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", "replaceBatch exception" + e.getMessage());
            submitMessageDBRTError("replaceBatch", "replaceBatch exception" + e.getMessage(), e);
            return null;
        } finally {
            db.endTransaction();
        }

        return messageList;

    }

    /**
     * 根据conv标志删除消息
     *
     * @param convs
     */
    public boolean deleteByConvs(List<String> convs) {
        // A soft delete: rows stay in the table with DeleteStatus set to 1. For convs ["a", "b'c"]
        // the built statement is UPDATE <table> SET <DeleteStatus column> = 1 WHERE <ConvCode
        // column> IN('a','b''c'). An empty list is rejected here, since it would leave the IN
        // clause unclosed.
        if (CollectionUtil.isEmpty(convs)) {
            MessageLog.e("RippleSDK.", "deleteByConvs param is empty");
            return false;
        }
        StringBuilder deleteSql = new StringBuilder();
        deleteSql.append("UPDATE ").append(DBConfigHelper.getTableName("message", mType));
        deleteSql.append(" SET ").append(MessagePODao.Properties.DeleteStatus.columnName).append(" = ").append(1);
        deleteSql.append(" WHERE ").append(MessagePODao.Properties.ConvCode.columnName).append(" IN(");
        for (int i = 0; i < convs.size(); i++) {
            String convCode = convs.get(i);
            // escape quotes so the value stays inside the SQL literal
            deleteSql.append("'").append(convCode == null ? null : convCode.replace("'", "''")).append("'");
            // Commas go between values, and the closing parenthesis is added only after the last
            // value.
            if (i < convs.size() - 1) {
                deleteSql.append(",");
            } else {
                deleteSql.append(")");
            }
        }
        return executeSql(deleteSql.toString());
    }

    /**
     * Returns true whenever execSQL does not throw, which does not show that any row was changed.
     * A missing session or an exception is reported as a DB runtime error.
     */
    private boolean executeSql(String sql) {
        MessageLog.i("RippleSDK.", "executeSql(" + sql);
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            submitMessageDBRTError("executeSql", "DatabaseManager.getSession is null", null);
            return false;
        }
        try {
            DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType).getDatabase().execSQL(sql);
        } catch (Exception e) {
            MessageLog.e("RippleSDK.MessageLink.", "execute " + sql + " exception: " + e.getMessage());
            submitMessageDBRTError("exeecuteSql", "execute " + sql + " exception: " + e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * 按偏移量或时间区间查询消息（两者只能选其一）
     *
     * @param message
     * @param offsetPair  first存储offset，second存储limit
     * @param intervalPair first存储startTime，second存储endTime
     * @param needAsc     是否需要升序
     * @return
     */
    public List<MessagePO> queryRange(MessagePO message,
                                      Pair<Integer, Integer> offsetPair,
                                      Pair<Long, Long> intervalPair,
                                      boolean needAsc) {
        // Exactly one of offsetPair or intervalPair must be given. Giving both or neither, a
        // negative value, or a start after the end returns null after logging every problem found.
        StringBuffer errorBuffer = new StringBuffer();
        if (message == null) {
            MessageLog.e(TAG + "MessageLink.", "query error: message is null");
            return null;
        }
        if ((offsetPair == null && intervalPair == null) || (offsetPair != null && intervalPair != null)) {
            errorBuffer.append("query condtion null");
        }
        if (offsetPair != null) {
            if (offsetPair.first < 0 || offsetPair.second < 0) {
                errorBuffer.append("query condtion offset error");
            }
        }

        if (intervalPair != null) {
            // Equal bounds are allowed and select rows with exactly that msgTime.
            if (intervalPair.first < 0 || intervalPair.second < 0 || intervalPair.first > intervalPair.second) {
                errorBuffer.append("query condtion interval error");
            }
        }
        if (errorBuffer.length() > 0) {
            MessageLog.e(TAG + "MessageLink.", "query error:", errorBuffer.toString());
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }
        MessagePODao messageDao = DatabaseManager.getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = messageDao.queryBuilder();
        if (!TextUtils.isEmpty(message.getSenderId())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.SenderId).eq(message.getSenderId()));
        }
        if (!TextUtils.isEmpty(message.getConvCode())) {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.ConvCode).eq(message.getConvCode()));
        }
        String orderDirection = " DESC";
        if (needAsc) {
            orderDirection = " ASC";
        }
        // Ordering by MsgTime and then by Id in the same direction gives rows with equal times a
        // fixed order, which keeps offset pages from overlapping or skipping rows.
        queryBuilder.orderCustom(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgTime), orderDirection)
                .orderCustom(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.Id), orderDirection);
        // Offset mode: (40, 20) skips 40 rows and returns the next 20. Interval mode has no limit
        // and returns every row with msgTime inside the inclusive range.
        if (offsetPair != null) {
            queryBuilder.limit(offsetPair.second.intValue()).offset(offsetPair.first.intValue());
        } else {
            queryBuilder.where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgTime).ge(intervalPair.first)).where(ConditionBuilder.getProperty(messageDao, MessagePODao.Properties.MsgTime).le(intervalPair.second));
        }
        return getQueryListByContidion(queryBuilder);
    }

    /**
     * Exceptions from list() give an empty list, so callers see the same result for no match and
     * for a failed query. Null comes only from the callers' own early returns.
     */
    private List<MessagePO> getQueryListByContidion(QueryBuilder<MessagePO> builder) {
        List<MessagePO> newList = new ArrayList<>();
        try {
            newList = builder.list();
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("RippleSDK.MessageLink.", "query error: ", e.getMessage());
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG + "MessageLink.", "query result: ", newList.size());
        }
        return newList;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mType;
    }

    /**
     * Every message written is tagged with this store's type before insert. Null entries are skipped.
     */
    private void setColumnType(List<MessagePO> messagePOList) {
        for (MessagePO messagePO : messagePOList) {
            if (messagePO == null) {
                continue;
            }
            messagePO.setColumnType(mType);
        }
    }

    /**
     * Does nothing when there is no search-field config. Otherwise DBConfigHelper builds an UPDATE
     * from the row id and extInfo, and an empty result means nothing to update. There is no
     * session check and no catch here, so callers must have checked the session, and any SQL error
     * reaches their catch.
     */
    private void updateMessageSearchConfigData(MessagePO messagePO) {
        DynamicColumnConfig dynamicColumnConfig = DynamicColumnConfigManager.getInstance().getSearchFieldConfig();
        if (dynamicColumnConfig == null) {
            return;
        }
        String updateSql = DBConfigHelper.getUpdateSql(dynamicColumnConfig, "message", messagePO.getId(), messagePO.getExtInfo(), mType, MessagePODao.class);
        if (!TextUtils.isEmpty(updateSql)) {
            DatabaseManager.getInstance(mIdentifier).getSession().getDatabase().execSQL(updateSql);
        }
    }

    /**
     * Runs one separate UPDATE per message, in list order.
     */
    private void updateMessageSearchConfigData(List<MessagePO> messagePOList) {
        for (MessagePO messagePO : messagePOList) {
            updateMessageSearchConfigData(messagePO);
        }
    }

    /**
     * Puts the operation tag, the info text (left out when empty) and the stack trace string, when
     * a throwable is given, into a MsgRTExceptionInfo with code MSG_ERROR_MESSAGE_DB, then hands
     * it to MessageMonitor.
     */
    private void submitMessageDBRTError(@NonNull String tag, String info, Throwable throwable) {
        final MsgRTExceptionInfo errorInfo = new MsgRTExceptionInfo();
        errorInfo.setmErrCode(MsgErrorCode.MSG_ERROR_MESSAGE_DB);
        Map<String, String> extrasParam = new HashMap<String, String>(4);
        extrasParam.put("TAG", tag);
        if (!TextUtils.isEmpty(info)) {
            extrasParam.put("INFO", info);
        }
        errorInfo.setmExtParams(extrasParam);
        if (throwable != null) {
            errorInfo.setmException(Log.getStackTraceString(throwable));
        }
        MessageMonitor.submitRTError(errorInfo);
    }

    /**
     * Matches Summary containing content anywhere, capped at 1000 rows. Percent and underscore in
     * content still act as LIKE wildcards. Unlike the other queries there is no session check and
     * no catch, so failures reach the caller as exceptions, and the elapsed milliseconds are
     * logged.
     */
    public List<MessagePO> searchMessage(String content) {
        long time = System.currentTimeMillis();
        MessagePODao dao = DatabaseManager
                .getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = dao.queryBuilder();
        queryBuilder.where(MessagePODao.Properties.Summary.like("%"+content+"%"));
        queryBuilder.limit(1000);
        List<MessagePO> list = queryBuilder.list();
        long cost = System.currentTimeMillis() - time;
        MessageLog.e("search", "searchMessage " + content + " time is " + cost + " " + mType);
        return list;
    }

    /**
     * Counts every row of this type's table with no filter. There is no session check, exceptions
     * reach the caller, and the time taken is logged.
     */
    public long countMessage() {
        long time = System.currentTimeMillis();
        MessagePODao dao = DatabaseManager
                .getInstance(mIdentifier).getSession().getMessagePODao(mType);
        QueryBuilder<MessagePO> queryBuilder = dao.queryBuilder();
        long value =  queryBuilder.count();
        long cost = System.currentTimeMillis() - time;
        MessageLog.e("search", " message count time is " + cost);
        return value;
    }
}
