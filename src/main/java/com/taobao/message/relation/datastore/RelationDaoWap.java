/*
 * Stores and queries contact relations for one account in a local greenDAO table. The database is
 * looked up by mIdentity, and rows are scoped by mIdentityType. Callers pass Relation or param
 * objects. Each method turns them into OR-of-AND filters via getAddCondtition and
 * ConditionBuilder.build, or into plain where clauses via setQueryBuilderWhere, then runs the
 * query. Results go back through convertToRelation. Writes convert in the other direction with
 * convertToRelationPo, which stamps the identity type and derives pinyin and nick columns used
 * later for sorting and name search. When no database session exists, most methods return null and
 * insertOrRelations returns false.
 */
package com.taobao.message.relation.datastore;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.condition.builder.ConditionBuilder;
import com.taobao.message.datasdk.orm.dao.RelationPoDao;
import com.taobao.message.datasdk.orm.db.DatabaseManager;
import com.taobao.message.datasdk.orm.model.RelationPo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.realation.datasource.RelationConvertUtil;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class RelationDaoWap {

    /**
     * Log tag for MessageLog calls in this class.
     */
    private static final String TAG = "RelationDaoWap";

    /**
     * Key passed to DatabaseManager.getInstance to pick the account's database; each method looks
     * up the session again on every call.
     */
    private String mIdentity;
    /**
     * Written into every RelationPo built here and added as an equality filter to the queries.
     */
    private String mIdentityType;

    /**
     * Default page size used by queryRelations when the cursor's page size is zero or negative.
     */
    private final int COUNT = 100;

    public RelationDaoWap(String identity,String identityType){
        mIdentity = identity;
        mIdentityType = identityType;
    }

    /**
     * Upserts the given relations and returns true once the write is issued. It returns false for
     * a null or empty list, or when there is no session. Existing rows are found first so their
     * primary keys can be reused.
     */
    public boolean insertOrRelations(List<Relation> relationList){
        if(relationList!=null && relationList.size()>0){
            if(DatabaseManager.getInstance(mIdentity).getSession()==null ){
                return false;
            }
            List<String> relationIds = new ArrayList<>();
            // Conversion fills in mIdentityType, defaults an empty account type to "-1" and
            // derives the pinyin columns. The stored rows therefore match what later searches
            // expect.
            List<RelationPo> relationPoList = convertToRelationPos(relationList,relationIds);
            RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
            QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
            queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
            OrCondition orCondition = new OrCondition();
            // Each relation adds one AND group of its non-empty bizType, account type and
            // targetId, and the groups are ORed. One query fetches every candidate row for the
            // whole batch.
            for(int i=0;i<relationList.size();i++){
                Relation relation = relationList.get(i);
                orCondition.addCondition(getAddCondtition(relation.getTargetId(),relation.getBizType(),relation.getTargetAccountType()));
            }
            ConditionBuilder.build(relationPoDao,queryBuilder,orCondition,"relation");

            List<RelationPo>  querListPo = queryBuilder.list();
            // 将id复制上
            if(null != querListPo && querListPo.size() > 0){
                // Maps each stored relationId, bizType and account type to its existing row key, so
                // rows that already exist are replaced in place by insertOrReplaceInTx instead of
                // duplicated. If two stored rows share that key, the later one in the list wins.
                Map<String, Long> map = new HashMap<String, Long>();
                for (int i = 0; i < querListPo.size(); i++) {
                    RelationPo tmpPo = querListPo.get(i);
                    map.put(tmpPo.getRelationId() + "|" + tmpPo.getBizType() + "|" + tmpPo.getTargetAccountType(), tmpPo.getId());
                }
                // The lookup is by relationId, bizType and account type, so a match with another
                // bizType does not hand over its id.
                for (int i = 0; i < relationPoList.size(); i++) {
                    RelationPo tmpPo = relationPoList.get(i);
                    // A relation with no stored match gets a null id from the map, so
                    // insertOrReplaceInTx inserts it as a new row instead of replacing one.
                    tmpPo.setId(map.get(tmpPo.getRelationId() + "|" + tmpPo.getBizType() + "|" + tmpPo.getTargetAccountType()));
                }
            }


            // All rows are written in one transaction, so either the whole batch is stored or none
            // of it.
            relationPoDao.insertOrReplaceInTx(relationPoList);
            return true;
        }
        return false;
    }

    /**
     * Returns one page of relations ordered by Spells, optionally limited to the cursor's biz
     * types. Out-of-range paging values are corrected on the cursor itself, so the caller sees the
     * page and size that were used.
     */
    public List<Relation> queryRelations(RelationCursor cursor){
        if(DatabaseManager.getInstance(mIdentity).getSession()==null )
            return null;

        // 分页
        if(cursor.getCurrentPage()<1)
            cursor.setCurrentPage(1);
        if(cursor.getPageSize()<=0)
            cursor.setPageSize(COUNT);

        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        if(cursor.getBizTypeList()!=null && cursor.getBizTypeList().size()>0)
            queryBuilder.where(RelationPoDao.Properties.BizType.in(cursor.getBizTypeList()));
        // Pages are 1-based: page 3 with size 20 gives offset (3-1)*20 = 40 and limit 20, while
        // page 1 starts at offset 0.
        queryBuilder.orderAsc(RelationPoDao.Properties.Spells).offset((cursor.getCurrentPage() - 1) * cursor.getPageSize()).limit(cursor.getPageSize());
        List<RelationPo> listpo = queryBuilder.list();
        List<Relation> list = new ArrayList<>();
        // An empty list, not null, is returned when the query yields nothing.
        if(listpo==null)
            return list;
        for(int i=0;i<listpo.size();i++){
            list.add(convertToRelation(listpo.get(i)));
        }
        return list;
    }

    /**
     * Same filter and Spells order as the paged query but without offset or limit. A null bizTypes
     * list or an empty one means every biz type.
     */
    public List<Relation> queryAllRelations(List<String> bizTypes){
        if(DatabaseManager.getInstance(mIdentity).getSession()==null )
            return null;
        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        if(bizTypes!=null && bizTypes.size() > 0){
            queryBuilder.where(RelationPoDao.Properties.BizType.in(bizTypes));
        }
        queryBuilder.orderAsc(RelationPoDao.Properties.Spells);
        List<RelationPo> listpo = queryBuilder.list();
        // Unlike the paged variant, a null query result is passed on as null here.
        if(listpo==null)
            return null;
        List<Relation> list = new ArrayList<>();
        for(int i=0;i<listpo.size();i++){
            list.add(convertToRelation(listpo.get(i)));
        }
        return list;
    }

    /**
     * Looks up a single relation by target id, target type and bizType. It returns null when there
     * is no session or the param has no target.
     */
    public Relation queryRelation(RelationParam relationParam){
        if(DatabaseManager.getInstance(mIdentity).getSession()==null || relationParam.getTarget() == null)
            return null;
        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();

        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        // Empty arguments add no where clause, so an empty targetId or bizType widens the match
        // instead of failing.
        setQueryBuilderWhere(queryBuilder,relationParam.getTarget().getTargetId(),relationParam.getBizType(),
                relationParam.getTarget().getTargetType());
        // At most one matching row is taken. A null result turns into a null Relation.
        RelationPo po = queryBuilder.limit(1).unique();
        return convertToRelation(po);
    }

    /**
     * Batch lookup where each param matches on target id and type plus an optional set of biz
     * types. Params are sent in chunks of 100 OR groups per query so a single SQL statement stays
     * bounded.
     */
    public List<Relation> queryRelations(List<QueryRelationParam> list){
        if(DatabaseManager.getInstance(mIdentity).getSession() == null || list == null || list.size() == 0){
            return null;
        }

        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        List<RelationPo> queryResult = new ArrayList<RelationPo>();
        List<QueryRelationParam> tempRequest = new ArrayList<QueryRelationParam>();
        tempRequest.addAll(list);
        boolean needLoop = true;
        int count = 100;
        while (needLoop){
            // Only the last chunk is smaller. For 250 params the loop runs with counts 100, 100
            // and 50.
            if(tempRequest.size() < 100){
                count = tempRequest.size();
            }
            QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
            queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
            OrCondition orCondition = new OrCondition();
            List<QueryRelationParam> relationParamList = new ArrayList<QueryRelationParam>();
            for(int i=0;i<count;i++){
                QueryRelationParam param = tempRequest.get(i);
                relationParamList.add(param);
                // bizType is passed as null so getAddCondtition adds no single-value bizType test;
                // the param's list is applied below as an IN condition instead.
                AndCondition andCondition = getAddCondtition(param.getTarget().getTargetId(), null, param.getTarget().getTargetType());
                if(param.getBizTypeList() != null && param.getBizTypeList().size() > 0){
                    PropertyCondition bizTypeCondition = new PropertyCondition(RelationPoDao.Properties.BizType, OperatorEnum.IN,
                            param.getBizTypeList());
                    andCondition.addCondition(bizTypeCondition);
                }
                orCondition.addCondition(andCondition);
            }
            ConditionBuilder.build(relationPoDao,queryBuilder,orCondition,"relation");
            List<RelationPo>  poList = queryBuilder.list();
            if(poList != null && poList.size()>0){
                queryResult.addAll(poList);
            }
            // removeAll drops every element equal to one in this chunk, so the request list always
            // shrinks and the loop ends. A row matched by params in two different chunks is added
            // to the result twice.
            tempRequest.removeAll(relationParamList);
            if(tempRequest.size() <= 0){
                needLoop = false;
            }
        }

        return convertToRelations(queryResult);
    }

    //单次最多查询100个，超出部分不查询
    public List<Relation> querySingleBizTypeRelations(List<RelationParam> list){
        if(DatabaseManager.getInstance(mIdentity).getSession() == null || list == null){
            return null;
        }

        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        OrCondition orCondition = new OrCondition();
        int loopCount = list.size();
        if(loopCount > 100){
            if (Env.isDebug()) {
                throw new RuntimeException("querySingleBizTypeRelations size over 100");
            }else {
                MessageLog.e(TAG, "querySingleBizTypeRelations size over 100");
            }
            loopCount = 100;
        }
        for(int i = 0;i < loopCount;i++){
            RelationParam param = list.get(i);
            AndCondition cursorAndCondition = getAddCondtition(param.getTarget().getTargetId(),
                    null,param.getTarget().getTargetType());
            // An empty bizType adds no constraint, so that param matches the target across all biz
            // types.
            if(!TextUtils.isEmpty(param.getBizType())){
                PropertyCondition bizTypeCondition = new PropertyCondition(RelationPoDao.Properties.BizType, OperatorEnum.EQUAL,
                        param.getBizType());
                cursorAndCondition.addCondition(bizTypeCondition);
            }
            orCondition.addCondition(cursorAndCondition);
        }
        ConditionBuilder.build(relationPoDao,queryBuilder,orCondition,"relation");
        List<RelationPo>  poList = queryBuilder.list();
        return convertToRelations(poList);
    }

    /**
     * Replaces the stored row that matches the relation's target id, biz type and account type,
     * and returns the written data. It returns null and logs when nothing matches.
     */
    public Relation updateRelation(Relation relation) {
        if(relation == null) {
            return null;
        }
        if(DatabaseManager.getInstance(mIdentity).getSession()==null )
            return null;

        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        setQueryBuilderWhere(queryBuilder,relation.getTargetId(),relation.getBizType(),relation.getTargetAccountType());
        List<RelationPo> result = queryBuilder.list();
        if(result == null || result.size() == 0){
            MessageLog.e(TAG, "updateRelation relationPo is null ");
            return null;
        }
        // The row is rebuilt entirely from the passed relation, so every column is overwritten.
        // Only the first match's primary key is kept.
        RelationPo relationPo = convertToRelationPo(relation);
        relationPo.setId(result.get(0).getId());
        relationPoDao.update(relationPo);
        return convertToRelation(relationPo);
    }
    /**
     * Partial update. The first matching row is loaded, the update map's entries are applied to
     * it, and it is written back, so columns absent from the map keep their stored values.
     */
    public Relation updateRelation(RelationParam relationParam) {

        if(DatabaseManager.getInstance(mIdentity).getSession()==null )
            return null;
        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        setQueryBuilderWhere(queryBuilder,relationParam.getTarget().getTargetId(),relationParam.getBizType(),
                relationParam.getTarget().getTargetType());
        List<RelationPo> result = queryBuilder.list();
        if(result == null || result.size() == 0){
            MessageLog.e(TAG, "updateRelation relationPo is null ");
            return null;
        }
        Map<String,Object> upDateMap = relationParam.getUpdateMap();
        // With a null update map the row is saved back unchanged and still returned.
        if(upDateMap != null){
            RelationConvertUtil.updateConvert(upDateMap,result.get(0));
        }
        relationPoDao.update(result.get(0));
        return convertToRelation(result.get(0));
    }

    /**
     * Deletes every row matching any param's target id, type and bizType in one transaction. It
     * returns the deleted rows as relations, or null when the list is empty or nothing matched.
     */
    public List<Relation> deleteRelationsByIndex(List<RelationParam> list){
        if(list == null || list.size() == 0){
            return null;
        }
        if(DatabaseManager.getInstance(mIdentity).getSession()==null )
            return null;

        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        OrCondition orCondition = new OrCondition();
        queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        for(int i=0;i<list.size();i++){
            RelationParam relationParam = list.get(i);
            orCondition.addCondition(getAddCondtition(relationParam.getTarget().getTargetId(),
                    relationParam.getBizType(),relationParam.getTarget().getTargetType()));
        }
        ConditionBuilder.build(relationPoDao,queryBuilder,orCondition,"relation");
        List<RelationPo> result = queryBuilder.list();
        if(result == null || result.size() == 0){
            return null;
        }
        relationPoDao.deleteInTx(result);
        return convertToRelations(result);
    }

    /**
     * Same as deleteRelationsByIndex but takes the keys from Relation objects, using the account
     * type as stored on the relation.
     */
    public List<Relation> deleteRelations(List<Relation> list){
        if(list == null || list.size() == 0){
            return null;
        }
        if(DatabaseManager.getInstance(mIdentity).getSession()==null )
            return null;
        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        OrCondition orCondition = new OrCondition();
        queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        for(int i=0;i<list.size();i++){
            Relation relationParam = list.get(i);
            orCondition.addCondition(getAddCondtition(relationParam.getTargetId(),relationParam.getBizType(),relationParam.getTargetAccountType()));
        }
        ConditionBuilder.build(relationPoDao,queryBuilder,orCondition,"relation");
        List<RelationPo> poListResult = queryBuilder.list();
        if(poListResult == null || poListResult.size() == 0){
            return null;
        }
        relationPoDao.deleteInTx(poListResult);
        return convertToRelations(poListResult);
    }

    /**
     * Builds a row for this identity type from a relation. It derives search fields: short pinyin
     * into Spells when none is given, full pinyin into PingYin, and Nick from the "userNick" entry
     * of extInfo.
     */
    public RelationPo convertToRelationPo(Relation relation){
        if(relation == null)
            return null;
        RelationPo po = new RelationPo();
        po.setRelationId(relation.getTargetId());
        po.setBizType(relation.getBizType());
        po.setRelationType(relation.getRelationType());
        po.setIdentityType(mIdentityType);
        po.setTargetRemarkName(relation.getTargetRemarkName());
        po.setModifyTime(relation.getModifyTime());
        po.setExtInfo(relation.getExtInfo());
        po.setSpells(relation.getSpells());
        po.setIsBlack(relation.isBlack());
        // An empty account type becomes "-1", which is the value the upsert id map in
        // insertOrRelations then reads back from stored rows.
        po.setTargetAccountType(TextUtils.isEmpty(relation.getTargetAccountType())?"-1":relation.getTargetAccountType());
        po.setCreateTime(relation.getCreateTime());
        po.setModifyTime(relation.getModifyTime());
        po.setLocalTime(relation.getLocalTime());
        // A caller-supplied Spells value wins. Only when it is empty is it computed from the
        // remark name, and with no remark name either it stays empty.
        if (TextUtils.isEmpty(relation.getSpells()) && !TextUtils.isEmpty(relation.getTargetRemarkName())) {
            po.setSpells(PinYinUtil.getSimplePinyin(relation.getTargetRemarkName()));
        }
        po.setPingYin(PinYinUtil.getFullPinyin(relation.getTargetRemarkName()));
        po.setNick(ValueUtil.getString(po.getExtInfo(),"userNick"));
        return po;
    }

    /**
     * Copies the row back into a Relation and returns null for a null row. The row id, identity
     * type, nick and full pinyin are not carried over.
     */
    public Relation convertToRelation(RelationPo relationPo){
        if(relationPo == null)
            return null;

        Relation relation = new Relation();
        relation.setTargetId(relationPo.getRelationId());
        relation.setRelationType(relationPo.getRelationType());
        relation.setBizType(relationPo.getBizType());
        relation.setExtInfo(relationPo.getExtInfo());
        relation.setModifyTime(relationPo.getModifyTime());
        relation.setTargetRemarkName(relationPo.getTargetRemarkName());
        relation.setSpells(relationPo.getSpells());
        relation.setBlack(relationPo.getIsBlack());
        relation.setTargetAccountType(relationPo.getTargetAccountType());
        relation.setCreateTime(relationPo.getCreateTime());
        relation.setModifyTime(relationPo.getModifyTime());
        relation.setLocalTime(relationPo.getLocalTime());
        return relation;
    }

    /**
     * Converts each relation and appends its relation id to relationIdList in the same order, so
     * the two lists stay index-aligned.
     */
    public List<RelationPo> convertToRelationPos(List<Relation> relationList, List<String> relationIdList){
        List<RelationPo> relationPoList = new ArrayList<>();
        for(int i=0;i<relationList.size();i++){
            RelationPo relationPo = convertToRelationPo(relationList.get(i));
            relationIdList.add(relationPo.getRelationId());
            relationPoList.add(relationPo);
        }
        return relationPoList;
    }

    /**
     * Maps each row through convertToRelation, keeping the list order.
     */
    public List<Relation> convertToRelations(List<RelationPo> relationPoList){
        List<Relation> relationList = new ArrayList<>();
        for(int i=0;i<relationPoList.size();i++){
            relationList.add(convertToRelation(relationPoList.get(i)));
        }
        return relationList;
    }

    /**
     * Builds one AND group that adds an equality test only for each non-empty argument. With all
     * three empty the group carries no conditions at all.
     */
    public AndCondition getAddCondtition(String targetId,String bizType,String targetType){
        AndCondition andCondition = new AndCondition();
        if(!TextUtils.isEmpty(bizType)){
            PropertyCondition bizTypeCondition = new PropertyCondition(RelationPoDao.Properties.BizType, OperatorEnum.EQUAL,
                    bizType);
            andCondition.addCondition(bizTypeCondition);
        }
        if(!TextUtils.isEmpty(targetType)){
            PropertyCondition typeCondition = new PropertyCondition(RelationPoDao.Properties.TargetAccountType, OperatorEnum.EQUAL,
                    targetType);
            andCondition.addCondition(typeCondition);
        }
        if(!TextUtils.isEmpty(targetId)){
            PropertyCondition keyCondition = new PropertyCondition(RelationPoDao.Properties.RelationId, OperatorEnum.EQUAL,
                    targetId);
            andCondition.addCondition(keyCondition);
        }
        return andCondition;
    }

    /**
     * Adds ANDed equality clauses straight to the builder for each non-empty value. Unlike the
     * OR-based queries, the identity-type clause is also skipped when mIdentityType is empty.
     */
    private void setQueryBuilderWhere(QueryBuilder<RelationPo> queryBuilder, String targetId, String bizType, String targetType){
        if(!TextUtils.isEmpty(mIdentityType)){
            queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        }
        if(!TextUtils.isEmpty(targetId)){
            queryBuilder.where(RelationPoDao.Properties.RelationId.eq(targetId));
        }
        if(!TextUtils.isEmpty(targetType)){
            queryBuilder.where(RelationPoDao.Properties.TargetAccountType.eq(targetType));
        }
        if(!TextUtils.isEmpty(bizType)){
            queryBuilder.where(RelationPoDao.Properties.BizType.eq(bizType));
        }
    }

    /**
     * Returns raw rows for this identity type that match an optional caller-built condition,
     * ordered by Spells and paged by a 1-based position.
     */
    public List<RelationPo> searchByCondition(int position, int count,Condition condition){
        if(DatabaseManager.getInstance(mIdentity).getSession() == null){
            return null;
        }
        RelationPoDao relationPoDao = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao();
        QueryBuilder<RelationPo> queryBuilder = relationPoDao.queryBuilder();
        queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        if(condition != null){
            ConditionBuilder.build(relationPoDao,queryBuilder,condition,"relation");
        }
        // Positions 0 and 1 both mean the first page with no offset; position 3 with count 10
        // skips 20 rows.
        if(position-1>0) {
            queryBuilder.orderAsc(RelationPoDao.Properties.Spells).offset((position - 1) * count).limit(count);
        }else{
            queryBuilder.orderAsc(RelationPoDao.Properties.Spells).limit(count);
        }
        return queryBuilder.list();
    }


    /**
     * Name search returning raw rows ordered by Spells. Remark name and nick match the keyword
     * anywhere, while Spells and PingYin must start with it. For keyword "zh" the patterns are
     * "%zh%" and "zh%". Characters like % or _ in the keyword act as SQL LIKE wildcards.
     */
    public List<RelationPo> searchByName(int position, int count, String keyword, boolean filterBlack) {
        if (DatabaseManager.getInstance(mIdentity).getSession() == null) {
            return null;
        }
        String queryNameYouMight = "%" + keyword + "%";
        String queryStartWithKeyword = keyword + "%";
        QueryBuilder<RelationPo> queryBuilder = DatabaseManager.getInstance(mIdentity).getSession().getRelationPoDao().queryBuilder();
        queryBuilder.where(RelationPoDao.Properties.IdentityType.eq(mIdentityType));
        if (filterBlack) {
            // whereOr groups the name tests into one OR clause. It is ANDed with the identity
            // filter and, in this branch, the not-blacklisted filter.
            queryBuilder.whereOr(
                    RelationPoDao.Properties.TargetRemarkName.like(queryNameYouMight),
                    RelationPoDao.Properties.Nick.like(queryNameYouMight),
                    RelationPoDao.Properties.Spells.like(queryStartWithKeyword),
                    RelationPoDao.Properties.PingYin.like(queryStartWithKeyword)
            );
            queryBuilder.where(RelationPoDao.Properties.IsBlack.eq(false));
        } else {
            // When blacklisted rows are kept, the nick column is not searched.
            queryBuilder.whereOr(
                    RelationPoDao.Properties.TargetRemarkName.like(queryNameYouMight),
                    RelationPoDao.Properties.Spells.like(queryStartWithKeyword),
                    RelationPoDao.Properties.PingYin.like(queryStartWithKeyword)
            );
        }
        // Same 1-based paging as searchByCondition: position 2 with count 15 gives offset 15,
        // limit 15.
        if(position-1>0) {
            queryBuilder.orderAsc(RelationPoDao.Properties.Spells).offset((position - 1) * count).limit(count);
        }else{
            queryBuilder.orderAsc(RelationPoDao.Properties.Spells).limit(count);
        }

        return queryBuilder.list();
    }
}
