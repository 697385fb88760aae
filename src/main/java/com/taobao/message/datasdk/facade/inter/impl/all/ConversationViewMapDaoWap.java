/*
 * Wraps the greenDAO ConversationViewMapPo table for one identity string, converting between the
 * ConversationViewMap model and its persistent row. Every public method first gets the session
 * from DatabaseManager for mIdentity, and returns early (null, or nothing for writes) when no
 * session exists. Writes go through insertOrReplace and delete as single transactions. Reads fetch
 * by conversation codes, by target keys in batches of COUNT, or page through rows by a condition
 * or a name key.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.condition.builder.ConditionBuilder;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.tools.condition.AndCondition;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.tools.condition.OrCondition;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class ConversationViewMapDaoWap {
    private static final String TAG = "ConversationViewMapDaoWap";
    /**
     * Largest number of target keys combined into one query in queryByCondition.
     */
    private final int COUNT = 50;
    private String mIdentity;
    /**
     * The identity selects which DatabaseManager instance, and so which database, all calls use.
     */
    public ConversationViewMapDaoWap(String identify){
        mIdentity = identify;
    }

    /**
     * Copies row fields into the model; the spells and pinyin columns of the row are not copied
     * over.
     */
    private ConversationViewMap convertConversationViewMap(ConversationViewMapPo conversationViewMapPo){
        ConversationViewMap conversationViewMap = new ConversationViewMap();
        conversationViewMap.setBizType(conversationViewMapPo.getBizType());
        conversationViewMap.setConvCode(conversationViewMapPo.getConvCode());
        conversationViewMap.setTargetType(conversationViewMapPo.getTargetType());
        conversationViewMap.setConversationName(conversationViewMapPo.getConversationName());
        conversationViewMap.setExtMap(conversationViewMapPo.getExtMap());
        conversationViewMap.setGroupExtMap(conversationViewMapPo.getGroupExtMap());
        conversationViewMap.setProfileExtMap(conversationViewMapPo.getProfileExtMap());
        conversationViewMap.setSearchTag(conversationViewMapPo.getSearchTag());
        conversationViewMap.setIdentityType(conversationViewMapPo.getIdentityType());
        conversationViewMap.setCvsType(conversationViewMapPo.getCvsType());
        conversationViewMap.setLastMsgTime(conversationViewMapPo.getLastMessageTime());
        conversationViewMap.setLastMsgId(conversationViewMapPo.getLastMsgId());
        conversationViewMap.setEntityType(conversationViewMapPo.getEntityType());
        conversationViewMap.setAvatarURL(conversationViewMapPo.getAvatarURL());
        conversationViewMap.setTargetId(conversationViewMapPo.getTargetId());
        return conversationViewMap;
    }


    /**
     * One model per row, in row order; the list passed in must not be null.
     */
    private List<ConversationViewMap> convertConversationViewMapList(List<ConversationViewMapPo> list){
        List<ConversationViewMap> tempList = new ArrayList<>();
        for(ConversationViewMapPo conversationViewMapPo : list){
            tempList.add(convertConversationViewMap(conversationViewMapPo));
        }
        return tempList;
    }


    /**
     * Builds a row from the model and derives the spells and pinyin columns from the conversation
     * name with PinYinUtil, so the name-based search columns are rewritten on every write.
     */
    private ConversationViewMapPo convertConversationViewMapPo(ConversationViewMap conversationViewMap){
        ConversationViewMapPo conversationViewMapPo = new ConversationViewMapPo();
        conversationViewMapPo.setBizType(conversationViewMap.getBizType());
        conversationViewMapPo.setConvCode(conversationViewMap.getConvCode());
        conversationViewMapPo.setTargetId(conversationViewMap.getTargetId());
        conversationViewMapPo.setTargetType(conversationViewMap.getTargetType());
        conversationViewMapPo.setBizType(conversationViewMap.getBizType());
        conversationViewMapPo.setConversationName(conversationViewMap.getConversationName());
        conversationViewMapPo.setSearchTag(conversationViewMap.getSearchTag());
        conversationViewMapPo.setIdentityType(conversationViewMap.getIdentityType());
        conversationViewMapPo.setCvsType(conversationViewMap.getCvsType());
        conversationViewMapPo.setExtMap(conversationViewMap.getExtMap());
        conversationViewMapPo.setProfileExtMap(conversationViewMap.getProfileExtMap());
        conversationViewMapPo.setGroupExtMap(conversationViewMap.getGroupExtMap());
        conversationViewMapPo.setLastMessageTime(conversationViewMap.getLastMsgTime());
        conversationViewMapPo.setSpells(PinYinUtil.getSimplePinyin(conversationViewMapPo.getConversationName()));
        conversationViewMapPo.setPingYin(PinYinUtil.getFullPinyin(conversationViewMapPo.getConversationName()));
        conversationViewMapPo.setLastMsgId(conversationViewMap.getLastMsgId());
        conversationViewMapPo.setAvatarURL(conversationViewMap.getAvatarURL());
        conversationViewMapPo.setEntityType(conversationViewMap.getEntityType());
        return conversationViewMapPo;
    }

    /**
     * Converts in input order. When conversationCodes is non-null, each model's conversation code
     * is also appended to it as a side output.
     */
    private List<ConversationViewMapPo> convertConversationViewMapPoList(List<ConversationViewMap> list, List<String> conversationCodes){
        List<ConversationViewMapPo> tempList = new ArrayList<>();
        for(ConversationViewMap conversationViewMap : list){
            tempList.add(convertConversationViewMapPo(conversationViewMap));
            if(conversationCodes!=null) {
                conversationCodes.add(conversationViewMap.getConvCode());
            }
        }
        return tempList;
    }

    /**
     * Keeps the first entry for each conversation code and drops later ones, preserving order:
     * codes a, b, a give a, b.
     */
    private List<ConversationViewMap> removeDuplicateConversationViewMap(List<ConversationViewMap> list) {
        Set<String> set = new HashSet<>();
        List newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (set.add(list.get(i).getConvCode())) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    /**
     * 数据库会话删除
     */
    public void delete(List<String> conversationCodes) {
        // A null or empty code list and a missing session both return without touching the
        // database.
        if (conversationCodes == null || conversationCodes.size() == 0) {
            return;
        }
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return;
        }
        AbstractDao abstractDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder queryBuilder = abstractDao.queryBuilder();
        queryBuilder.where(ConversationViewMapPoDao.Properties.ConvCode.a(conversationCodes));
        // Matching rows are loaded first and then removed together in one deleteInTx transaction;
        // nothing is deleted when none match.
        List<ConversationViewMapPo> list = queryBuilder.e();
        if(list!=null&&list.size()>0){
            abstractDao.deleteInTx(list);
        }


    }


    public void insertOrReplace(List<ConversationViewMap> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // An empty input returns before the session check, so nothing is converted or written.
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return;
        }
        AbstractDao abstractDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        List<String> conversationCodes = new ArrayList<>();
        List<ConversationViewMapPo> conversationViewMapList = convertConversationViewMapPoList(list, conversationCodes);
        try{
            // Rows whose key already exists are replaced and the others inserted, all in one
            // insertOrReplaceInTx transaction.
            abstractDao.insertOrReplaceInTx(conversationViewMapList);
        }catch (Exception e){
            e.printStackTrace();
            if(Env.isDebug()){
                throw new RuntimeException("insertOrReplace "+e);
            }else{
                MessageLog.e(ViewMapConfigUtil.TAG,"insertOrReplace "+e);
            }

        }
    }



    /**
     * Returns every stored row as a model, with no filter and no limit.
     */
    public List<ConversationViewMap> query() {
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            // A missing session is reported to the link monitor with code -2004 before returning
            // null, unlike the other reads, which return null silently.
            LinkMonitorManager.getInstance(mIdentity).reportError(new MonitorErrorInfo(" get ViewMap DB error ", "-2004", "listAllConversation", "", null), "imConversation");
            return null;
        }
        QueryBuilder queryBuilder = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao().queryBuilder();
        List<ConversationViewMapPo> list = queryBuilder.e();
        return convertConversationViewMapList(list);
    }

    /**
     * Looks up rows by (bizType, targetId, targetType) keys. Returns null for a null or empty key
     * list or a missing session, and otherwise a possibly empty list.
     */
    public List<ConversationViewMap> queryByCondition(List<ViewMapConditionKey> conversationViewMapList) {
        if(conversationViewMapList==null||conversationViewMapList.size()==0){
            return null;
        }
        if (DatabaseManager.Companion.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        AbstractDao dao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        List<ConversationViewMapPo> newList = new ArrayList<>();
        // Works on a copy so the caller's key list is left untouched while processed keys are
        // removed.
        List<ViewMapConditionKey> tempList = new ArrayList<>();
        tempList.addAll(conversationViewMapList);
        boolean needGetMore = true;
        while (needGetMore) {
            // Batch size is the smaller of COUNT and the keys left: 120 keys run as batches of 50,
            // 50 and 20, giving three queries.
            int count = COUNT;
            if (tempList.size() < count) {
                count = tempList.size();
            }
            OrCondition orCondition = new OrCondition();
            List<ViewMapConditionKey> listRemove = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ViewMapConditionKey viewMapConditionKey = tempList.get(i);
                listRemove.add(viewMapConditionKey);
                // Each key becomes an AND of biz type, target id and target type equality. The
                // keys of a batch are joined by OR, so one query returns rows matching any key in
                // the batch.
                AndCondition andCondition = new AndCondition();
                andCondition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.BizType, OperatorEnum.EQUAL, viewMapConditionKey.bizType));
                andCondition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.TargetId, OperatorEnum.EQUAL, viewMapConditionKey.targetId));
                andCondition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.TargetType, OperatorEnum.EQUAL, viewMapConditionKey.targetType));
                orCondition.addCondition(andCondition);
            }
            QueryBuilder queryBuilder = dao.queryBuilder();
            ConditionBuilder.build(dao, queryBuilder, orCondition, "conversationViewMap");
            List<ConversationViewMapPo> list = queryBuilder.e();
            if (list != null && list.size() > 0) {
                newList.addAll(list);
            }
            // Dropping the processed keys shrinks tempList until it is empty and the loop ends;
            // the initial size check makes sure at least one batch runs.
            tempList.removeAll(listRemove);
            if (tempList.size() <= 0) {
                needGetMore = false;
            }
        }

        // Rows from all batches are concatenated in batch order before conversion.
        return convertConversationViewMapList(newList);
    }

    /**
     * Uses the same code filter as query(List), but returns the raw rows, including the spells and
     * pinyin columns that the model conversion leaves out.
     */
    public List<ConversationViewMapPo> queryNoConvert(List<String> conversationCodes) {
        if(DatabaseManager.Companion.getInstance(mIdentity).getSession() == null){
            return null;
        }
        if (conversationCodes == null) {
            return null;
        }
        QueryBuilder queryBuilder = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao().queryBuilder();
        queryBuilder.where(ConversationViewMapPoDao.Properties.ConvCode.a(conversationCodes));
        List<ConversationViewMapPo> list = queryBuilder.e();
        return list;
    }



    public List<ConversationViewMapPo> searchByCondition(int startPage,int pageSize,Condition condition){
        if(DatabaseManager.Companion.getInstance(mIdentity).getSession() == null){
            return null;
        }
        AbstractDao abstractDao = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder queryBuilder = abstractDao.queryBuilder();
        // A null condition leaves the query without a filter, so all rows are paged.
        if(condition!=null){
            ConditionBuilder.build(abstractDao, queryBuilder, condition, "conversationViewMap");
        }
        // startPage is one-based. Page 1, or anything below 2, takes the branch without
        // start*pageSize. Page 3 with pageSize 20 gives start 2 and passes 40 along with pageSize.
        // Both branches pass LastMessageTime.
        int start = startPage - 1;
        if(start>0){
            queryBuilder.b(ConversationViewMapPoDao.Properties.LastMessageTime);
            queryBuilder.b(start*pageSize);
            queryBuilder.a(pageSize);
        }else{
            queryBuilder.b(ConversationViewMapPoDao.Properties.LastMessageTime);
            queryBuilder.a(pageSize);
        }
        List<ConversationViewMapPo> list = queryBuilder.e();
        return list;
    }

    public List<ConversationViewMapPo> searchByName(int startPage,int pageSize,String key){
        if(DatabaseManager.Companion.getInstance(mIdentity).getSession() == null){
            return null;
        }
        // The key is wrapped in % signs and applied to both the conversation name and the spells
        // column; a null key becomes the text "%null%".
        String con="%"+key+"%";
        QueryBuilder queryBuilder = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao().queryBuilder();
        queryBuilder.c(ConversationViewMapPoDao.Properties.ConversationName.a(con),ConversationViewMapPoDao.Properties.Spells.a(con));
        // Paging works as in searchByCondition, but the Spells column is passed instead of
        // LastMessageTime.
        int start=startPage-1;
        if(start>0){
            queryBuilder.a(ConversationViewMapPoDao.Properties.Spells);
            queryBuilder.b(start*pageSize);
            queryBuilder.a(pageSize);
        }else{
            queryBuilder.a(ConversationViewMapPoDao.Properties.Spells);
            queryBuilder.a(pageSize);
        }
        List<ConversationViewMapPo> lists=queryBuilder.e();
        return lists;
    }


    /**
     * A missing session or a null code list returns null rather than an empty list. Otherwise,
     * rows matched by conversation code are converted to models.
     */
    public List<ConversationViewMap> query(List<String> conversationCodes) {
        if(DatabaseManager.Companion.getInstance(mIdentity).getSession() == null){
            return null;
        }
        if (conversationCodes == null) {
            return null;
        }
        QueryBuilder queryBuilder = DatabaseManager.Companion.getInstance(mIdentity).getSession().getConversationViewMapPoDao().queryBuilder();
        queryBuilder.where(ConversationViewMapPoDao.Properties.ConvCode.a(conversationCodes));
        List<ConversationViewMapPo> list = queryBuilder.e();
        return convertConversationViewMapList(list);
    }





}
