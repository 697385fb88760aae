/*
 * Wraps greenDAO access to the conversation view-map table in the database that DatabaseManager
 * keeps for one identity. Each public method first fetches the session and returns early when it
 * is null: with nothing for writes, with null for reads. Writes convert ConversationViewMap models
 * into ConversationViewMapPo rows and save them in a transaction; deletes first load the rows
 * whose convCode matches, then delete those entities. Reads offer full-table and convCode IN
 * queries, a batched lookup by bizType, targetId and targetType, and paged searches that return
 * raw rows.
 */
package com.taobao.message.service.base.conversationviewmap;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.dao.ConversationViewMapPoDao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.ConversationViewMapPo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.service.inter.conversation.model.ConversationViewMap;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * ConversationViewMap DB access warp
 */
public class ConversationViewMapDaoWap {
    private final static String TAG = "ConversationViewMapDaoWap";
    /**
     * Selects which DatabaseManager instance, and so which database, every method uses.
     */
    private String mIdentity;
    /**
     * Batch size for queryByCondition; each batch becomes one OR of at most this many three-field
     * AND clauses.
     */
    private final int COUNT = 50;//分片查询每批的最大条数

    public ConversationViewMapDaoWap(String identity){
        mIdentity = identity;
    }
    /**
     * A null or empty list, or a missing session, returns without writing. In debug builds a write
     * failure is rethrown as a RuntimeException so it surfaces. Otherwise it is only logged, and
     * the caller is not told.
     */
    public void insertOrReplace(List<ConversationViewMap> models) {
        if (models == null || models.size()==0){
            return;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return;
        }
        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        List<String> convCodeList = new ArrayList<>();

        List<ConversationViewMapPo> pos = convertConversationViewMapPoList(models, convCodeList);

        try {
            // All rows are written in a single transaction through insertOrReplaceInTx.
            conversationViewMapPoDao.insertOrReplaceInTx(pos);
        } catch (Exception e) {
            e.printStackTrace();
            if (Env.isDebug()) {
                throw new RuntimeException("insertOrReplace "+e);
            }
            MessageLog.e(ViewMapConfigUtil.TAG, "insertOrReplace "+e);
        }
    }


    /**
     * Deletes in two steps: it loads the rows matching the codes, then deletes those entities in
     * one transaction. Codes with no stored row are ignored, and if nothing matches no delete is
     * issued.
     */
    public void delete(List<String> convCodes) {
        if (convCodes == null || convCodes.size() == 0) {
            return;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return;
        }
        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> qb = conversationViewMapPoDao.queryBuilder();
        // The empty WhereCondition array fills greenDAO's varargs parameter for extra conditions.
        qb.where(ConversationViewMapPoDao.Properties.ConvCode.in(convCodes),
                                            new WhereCondition[] {});
        List<ConversationViewMapPo> conversationViewMapPoList = qb.list();

        if (conversationViewMapPoList != null && conversationViewMapPoList.size()>0){
            conversationViewMapPoDao.deleteInTx(conversationViewMapPoList);
        }
    }


    /**
     * Loads every stored row. It returns null only when there is no session; an empty table gives
     * an empty list.
     */
    public List<ConversationViewMap> query() {
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> qb = conversationViewMapPoDao.queryBuilder();
        List<ConversationViewMapPo> conversationViewMapPoList = qb.list();

        return convertConversationViewMapList(conversationViewMapPoList);
    }

    /**
     * A null code list returns null, the same as a missing session, so callers cannot tell the two
     * cases apart from the result.
     */
    public List<ConversationViewMap> query(List<String> convCodes) {
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return null;
        }

        if (convCodes == null) {
            return null;
        }

        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> qb = conversationViewMapPoDao.queryBuilder();
        qb.where(ConversationViewMapPoDao.Properties.ConvCode.in(convCodes),
                                            new WhereCondition[] {});
        List<ConversationViewMapPo> conversationViewMapPoList = qb.list();

        return convertConversationViewMapList(conversationViewMapPoList);
    }

    /**
     * Returns the stored rows as they are, so fields the model conversion does not copy, such as
     * spells and pinyin, stay available.
     */
    public List<ConversationViewMapPo> queryNoConvert(List<String> convCodes) {
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return null;
        }

        if (convCodes == null) {
            return null;
        }

        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> qb = conversationViewMapPoDao.queryBuilder();
        qb.where(ConversationViewMapPoDao.Properties.ConvCode.in(convCodes),
                new WhereCondition[] {});
        return qb.list();
    }

    /**
     * Looks up rows by each key's bizType, targetId and targetType in batches of COUNT. For
     * example, 120 keys run three queries of 50, 50 and 20 OR-ed clauses, and the results are
     * joined in batch order. A null or empty list, or a missing session, returns null.
     */
    public List<ConversationViewMap> queryByCondition( List<ViewMapConditionKey> conversationList) {
        if (conversationList == null || conversationList.size() == 0) {
            return null;
        }
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        List<ConversationViewMapPo> resultConversationList = new ArrayList<>();

        // Works on a copy so that removing finished batches leaves the caller's list untouched.
        List<ViewMapConditionKey> conversationListTmp = new ArrayList<>();
        conversationListTmp.addAll(conversationList);
        boolean isLoop = true;
        while (isLoop) {
            // The batch length is the smaller of COUNT and the number of keys left.
            int length = COUNT;
            if (conversationListTmp.size() < COUNT) {
                length = conversationListTmp.size();
            }
            Condition combine = new OrCondition();
            List<ViewMapConditionKey> curretConvs = new ArrayList<>();
            for (int i=0; i<length; i++) {
                ViewMapConditionKey currentItem = conversationListTmp.get(i);
                curretConvs.add(currentItem);
                AndCondition combineTemp = new AndCondition();
                combineTemp.addCondition(new PropertyCondition( ConversationViewMapPoDao.Properties.BizType, OperatorEnum.EQUAL, currentItem.bizType));
                combineTemp.addCondition(new PropertyCondition( ConversationViewMapPoDao.Properties.TargetId, OperatorEnum.EQUAL, currentItem.targetId));
                combineTemp.addCondition(new PropertyCondition( ConversationViewMapPoDao.Properties.TargetType, OperatorEnum.EQUAL, currentItem.targetType));
                ((OrCondition) combine).addCondition(combineTemp);
            }


            QueryBuilder<ConversationViewMapPo> qb = conversationViewMapPoDao.queryBuilder();
            // ConditionBuilder turns the OR/AND tree into where clauses on qb.
            ConditionBuilder.build(conversationViewMapPoDao, qb, combine, "conversationViewMap");
            List<ConversationViewMapPo> conversationViewMapPoList = qb.list();
            if (conversationViewMapPoList!= null && conversationViewMapPoList.size()>0){
                resultConversationList.addAll(conversationViewMapPoList);
            }

            // removeAll drops every remaining entry equal to one in this batch, so an equal key
            // later in the list is not queried again. Each pass removes at least one entry, so the
            // loop ends once the copy is empty.
            conversationListTmp.removeAll(curretConvs);
            if (conversationListTmp.size() <= 0) {
                isLoop = false;
            }
        }

        return convertConversationViewMapList(resultConversationList);
    }


    /*
     * model convert to PO
     */
    private List<ConversationViewMapPo> convertConversationViewMapPoList(List<ConversationViewMap> datas,
                                                                         List<String> convCodeList) {
        // convCodeList is an optional collector; passing null skips gathering the codes.
        List<ConversationViewMapPo> pos = new ArrayList<ConversationViewMapPo>();
        for (ConversationViewMap conversationViewMap : datas) {
            pos.add(convertConversationViewMapPo(conversationViewMap));
            if (convCodeList != null) {
                convCodeList.add(conversationViewMap.getConvCode());
            }
        }
        return pos;
    }

    /**
     * Copies the model field by field. The model's lastMsgTime is stored as lastMessageTime.
     */
    private ConversationViewMapPo convertConversationViewMapPo(ConversationViewMap data) {
        ConversationViewMapPo po = new ConversationViewMapPo();
        po.setBizType(data.getBizType());
        po.setConvCode(data.getConvCode());

        po.setTargetId(data.getTargetId());
        po.setTargetType(data.getTargetType());
        po.setBizType(data.getBizType());
        po.setConversationName(data.getConversationName());
        po.setSearchTag(data.getSearchTag());
        po.setIdentityType(data.getIdentityType());
        po.setCvsType(data.getCvsType());

        po.setExtMap(data.getExtMap());
        po.setProfileExtMap(data.getProfileExtMap());
        po.setGroupExtMap(data.getGroupExtMap());

        po.setLastMessageTime(data.getLastMsgTime());
        // Spells and pinyin are derived from the conversation name here, which is what lets
        // searchByName match on spells.
        po.setSpells(PinYinUtil.getSimplePinyin(po.getConversationName()));
        po.setPingYin(PinYinUtil.getFullPinyin(po.getConversationName()));

        po.setLastMsgId(data.getLastMsgId());
        po.setAvatarURL(data.getAvatarURL());
        po.setEntityType(data.getEntityType());

        return po;
    }

    /*
     * PO convert to model
     */
    private List<ConversationViewMap> convertConversationViewMapList(List<ConversationViewMapPo> pos) {
        List<ConversationViewMap> datas = new ArrayList<ConversationViewMap>();
        for (ConversationViewMapPo conversationViewMapPo : pos) {
            datas.add(convertConversationViewMap(conversationViewMapPo));
        }
        return datas;
    }

    /**
     * Reverse copy of the same fields. Spells and pinyin exist only on the row and are not carried
     * into the model.
     */
    private ConversationViewMap convertConversationViewMap(ConversationViewMapPo po) {
        ConversationViewMap data = new ConversationViewMap();
        data.setBizType(po.getBizType());
        data.setConvCode(po.getConvCode());
        data.setTargetType(po.getTargetType());
        data.setConversationName(po.getConversationName());

        data.setExtMap(po.getExtMap());
        data.setGroupExtMap(po.getGroupExtMap());
        data.setProfileExtMap(po.getProfileExtMap());


        data.setSearchTag(po.getSearchTag());
        data.setIdentityType(po.getIdentityType());
        data.setCvsType(po.getCvsType());
        data.setLastMsgTime(po.getLastMessageTime());
        data.setLastMsgId(po.getLastMsgId());
        data.setEntityType(po.getEntityType());
        data.setAvatarURL(po.getAvatarURL());
        data.setTargetId(po.getTargetId());
        return data;
    }



    /**
     * Matches rows whose name or spells contain the search text anywhere, sorted by spells
     * ascending. With no session it returns null.
     */
    public List<ConversationViewMapPo> searchByName(int pageNum, int pageSize, String search) {
        List<ConversationViewMapPo> res = null;
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return res;
        }
        // Wrapping the text in % makes LIKE match it as a substring; % or _ inside the text also
        // act as LIKE wildcards.
        String assemblySearch = "%" + search + "%";

        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> qb = conversationViewMapPoDao.queryBuilder();
        qb.whereOr(ConversationViewMapPoDao.Properties.ConversationName.like(assemblySearch),
                ConversationViewMapPoDao.Properties.Spells.like(assemblySearch), new WhereCondition[] {});
        // Pages start at 1, and a pageNum of 1 or less yields the first page with no offset. For
        // example, pageNum 3 with pageSize 20 gives offset 40 and limit 20.
        if (pageNum - 1 > 0) {
            qb.orderAsc(new Property[]{ConversationViewMapPoDao.Properties.Spells}).offset((pageNum - 1) * pageSize).limit(pageSize);
        } else {
            qb.orderAsc(new Property[]{ConversationViewMapPoDao.Properties.Spells}).limit(pageSize);
        }
        List<ConversationViewMapPo> conversationViewMapPoList = qb.list();
        res = conversationViewMapPoList;

        return res;
    }

    /**
     * 条件查询
     * @param pageNum
     * @param pageSize
     * @param condition
     * @return
     */
    public List<ConversationViewMapPo> searchByCondition(int pageNum, int pageSize, Condition condition) {
        List<ConversationViewMapPo> res = null;
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return res;
        }
        final ConversationViewMapPoDao conversationViewMapPoDao = DatabaseManager.getInstance(mIdentity).getSession().getConversationViewMapPoDao();
        QueryBuilder<ConversationViewMapPo> qb = conversationViewMapPoDao.queryBuilder();

        // A null condition applies no filter, so the whole table is paged.
        if (condition != null) {
            ConditionBuilder.build(conversationViewMapPoDao, qb, condition, "conversationViewMap");
        }
        // Results are sorted by last message time, newest first. The paging is the same as in
        // searchByName: pageNum 2 with pageSize 10 skips 10 rows.
        if (pageNum - 1 > 0) {
            qb.orderDesc(new Property[]{ConversationViewMapPoDao.Properties.LastMessageTime}).offset((pageNum - 1) * pageSize).limit(pageSize);
        } else {
            qb.orderDesc(new Property[]{ConversationViewMapPoDao.Properties.LastMessageTime}).limit(pageSize);
        }
        List<ConversationViewMapPo> conversationViewMapPoList = qb.list();
        res = conversationViewMapPoList;

        return res;
    }

    /**
     * Keeps the first entry for each convCode and preserves order. Since a HashSet accepts null,
     * all entries with a null code count as a single key.
     */
    private List<ConversationViewMap> removeDuplicateConversationViewMap(List<ConversationViewMap> convertConversationViewMapList) {
        Set<String> conversationViewMapId = new HashSet<String>();
        List<ConversationViewMap> resultConversationViewMap = new ArrayList<ConversationViewMap>();
        for (int i = 0; i < convertConversationViewMapList.size(); i++) {
            if (conversationViewMapId.add(convertConversationViewMapList.get(i).getConvCode())) {
                resultConversationViewMap.add(convertConversationViewMapList.get(i));
            }
        }
        return resultConversationViewMap;
    }
}
