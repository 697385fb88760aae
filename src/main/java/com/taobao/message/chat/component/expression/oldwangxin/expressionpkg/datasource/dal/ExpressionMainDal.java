/*
 * Keeps expression rows in a per-identity greenDAO database and keeps a linked shop table in step
 * with them. Each method gets the main DAO for the given identity from BizDatabaseManager. Rows
 * are matched by their package id (pid) together with their md5. The insert, update and delete
 * methods finish with a matching call on the shared ExpressionShopDal.
 * insertOrUpdateExpressionList splits its input by what is already stored and then calls
 * updateExpressionList and insertExpressionList. The queries rebuild Expression objects and attach
 * each one's shop entity by expression id.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.dao.ExpressionMainEntityDao;
import com.taobao.message.biz.orm.dao.ExpressionShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionMainDal {
    /**
     * Shared shop-table DAL. Insert, update and delete pass it the shop entities carried on the
     * expressions, after the main-table work is done.
     */
    ExpressionShopDal expressionShopDao= new ExpressionShopDal();
    public ExpressionMainDal(){

    }
    /**
     * Inserts the main rows first, then reads them back to learn their generated ids. Those ids
     * are written onto the caller's Expression objects before the shop entities are inserted.
     */
    public  void insertExpressionList(String identity, List<Expression> expressionList) {
        if (expressionList.isEmpty()){
            return;
        }
        AbstractDao expressionMainEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao();
        // Keyed by md5 so that rows read back after the insert can be matched to their Expression.
        // If two input expressions share an md5, only the last one is kept.
        Map<String,Expression> mapMain2shop=new HashMap<>();
        StringBuilder whereCause= new StringBuilder();
        List<Object> whereArgs= new ArrayList<>();
        for (int i=0;i<expressionList.size();i++){
            Expression expression=expressionList.get(i);
            whereCause.append("(");
            // The pid is appended as a literal number and only the md5 is bound as an argument.
            // For pid 7, one group reads "(pid=7 and md5=?)", and groups are joined with " or ".
            whereCause.append(ExpressionMainEntityDao.Properties.Pid.columnName).append("=").append(expression.getPid()).append(" and ").
                    append(ExpressionMainEntityDao.Properties.Md5.columnName).append("=?)");
            whereArgs.add(expression.getMd5());
            if (i!=expressionList.size()-1)
                whereCause.append(" or ");
            mapMain2shop.put(expression.getMd5(),expression);
            // Without this, the insert would reuse any id already set on the object rather than
            // take the one the database generates.
            expression.setId(null); // the database assigns a new id on insert
        }
        expressionMainEntityDao.insertInTx(expressionList);
        List<ExpressionShopEntity> shopEntities=new ArrayList<>();
        try {

            WhereCondition whereCondition= new WhereCondition.StringCondition(whereCause.toString(), whereArgs.toArray());
            QueryBuilder builder= expressionMainEntityDao.queryBuilder();
            builder.where(whereCondition);
            // Rows that already existed for the same pid and md5 also match this query. Their ids
            // are mapped onto the expressions the same way as the new rows.
            List<ExpressionMainEntity> mainList=builder.list();
            if (mainList!=null){
                for (ExpressionMainEntity mainEntity:mainList){
                    long id=mainEntity.getId();
                    Expression expression=mapMain2shop.get(mainEntity.getMd5());
                    if (expression!=null){
                        expression.setId(id);
                        if (expression.shopEntity!=null){
                            shopEntities.add(expression.shopEntity);
                        }
                    }
                }
            }
            // Runs after the id loop so that every collected shop entity belongs to an expression
            // whose id has just been set.
            expressionShopDao.insertExpressionList(identity,shopEntities);
        } finally {

        }
    }
    /**
     * Returns true when at least one stored row matches any (md5, pid) pair in the list and its
     * status is not 3. Rows with status 3 are treated as absent.
     */
    public boolean isExpressionExist(String identity, List<Expression> expressionList) {
        AbstractDao expressionMainEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao();
        StringBuilder whereCause= new StringBuilder();
        boolean bresult=false;
        List<Object> whereArgs= new ArrayList<>();
        for (int i=0;i<expressionList.size();i++){
            whereCause.append("(");
            whereCause.append(ExpressionMainEntityDao.Properties.Md5.columnName).append("=? and ").
                    append(ExpressionMainEntityDao.Properties.Pid.columnName).append("=").append(expressionList.get(i).getPid()).append(" and ").
                    append(ExpressionMainEntityDao.Properties.Status.columnName).append("!=").append(3).append(")");
            whereArgs.add(expressionList.get(i).getMd5());
            if (i!=expressionList.size()-1)
                whereCause.append(" or ");
        }

        WhereCondition whereCondition= new WhereCondition.StringCondition(whereCause.toString(), whereArgs.toArray());
        QueryBuilder builder= expressionMainEntityDao.queryBuilder();
            builder.where(whereCondition);
        if (builder.count()>0)
            bresult=true;
        return bresult;
    }

    /**
     * Builds one OR of (pid AND md5) conditions through greenDAO properties, deletes the matching
     * main rows in a single statement, then deletes the shop entities carried on the expressions.
     */
    public void deleteExpressionList(String identity, List<Expression> expressionList) {
        if (expressionList.isEmpty()){
            return;
        }
        List<ExpressionShopEntity> shopEntities=new ArrayList<>();
        AbstractDao expressionMainEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao();
        WhereCondition expressionWhere=null;
        QueryBuilder builder= expressionMainEntityDao.queryBuilder();
        for (int i=0;i<expressionList.size();i++){
            Expression expression=expressionList.get(i);
            // Both values are bound by greenDAO here, unlike the string-built conditions
            // elsewhere. The (Object) cast selects the eq overload that takes an object.
            WhereCondition tempCondition= builder.and(ExpressionMainEntityDao.Properties.Pid.eq(expression.getPid()),ExpressionMainEntityDao.Properties.Md5.eq((Object) expression.getMd5()));
            if (expressionWhere!=null){
                expressionWhere=builder.or(expressionWhere,tempCondition);
            }
            else
                expressionWhere=tempCondition;
            ExpressionShopEntity shopEntity=expression.shopEntity;
            if (shopEntity!=null)
                shopEntities.add(shopEntity);
        }
        builder.where(expressionWhere);
        // Entities already cached in the session are not detached, so objects held in memory keep
        // their state after the rows are gone.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        expressionShopDao.deleteExpressionList(identity,shopEntities);
    }

    public void deleteAllExpressionByPackageId(String identity, ExpressionPkg expressionPkg){
        // Rows of the given package are deleted. For a null package, this method does nothing.
        if (expressionPkg!=null) {
            // Deletes every main row with this pid and no other rows, then hands the package's own
            // shop entity to the shop DAL.
            QueryBuilder mainQueryBuilder= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao().queryBuilder();
            mainQueryBuilder.where(ExpressionMainEntityDao.Properties.Pid.eq(expressionPkg.getPid()));
            mainQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            expressionShopDao.deleteAllExpressionByPackageId(identity,expressionPkg.shopEntity);
        }
    }

    /**
     * Splits the list into rows that already exist and new ones, by querying each (md5, pid) pair.
     * Existing rows are updated first, then the rest are inserted.
     */
    public void insertOrUpdateExpressionList(String identity, List<Expression> expressionList) {
        if (expressionList.isEmpty()){
            return;
        }
        // LinkedHashMap keeps the input order, so the leftovers are inserted in the order the
        // caller gave them. A repeated md5 keeps only its last expression.
        Map<String,Expression> mapNeedUpdate= new LinkedHashMap<>();
        List<Expression> inserList= new ArrayList<>();
        List<Expression> updateList= new ArrayList<>();
        StringBuilder whereCause= new StringBuilder();
        List<Object> whereArgs= new ArrayList<>();
        for (int i=0;i<expressionList.size();i++){
            Expression expression=expressionList.get(i);
            whereCause.append("(");
            whereCause.append(ExpressionMainEntityDao.Properties.Md5.columnName).append("=?").append(" and ").
                    append(ExpressionMainEntityDao.Properties.Pid.columnName).append("=").append(expression.getPid()).append(")");
            whereArgs.add(expression.getMd5());
            if (i!=expressionList.size()-1)
                whereCause.append(" or ");
            mapNeedUpdate.put(expression.getMd5(),expression);
        }

        AbstractDao expressionMainEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao();
        WhereCondition whereCondition= new WhereCondition.StringCondition(whereCause.toString(), whereArgs.toArray());
        QueryBuilder builder= expressionMainEntityDao.queryBuilder();
            builder.where(whereCondition);
            List<ExpressionMainEntity> mainList=builder.list();
            if (mainList!=null){
                for (ExpressionMainEntity mainEntity:mainList){
                    long id=mainEntity.getId();
                    Expression expNeedUpdate= mapNeedUpdate.remove(mainEntity.getMd5());//需要更新的map中移除已经存在的
                    if (expNeedUpdate!=null){
                        // The stored id is copied onto the caller's expression before the update.
                        expNeedUpdate.setId(id);
                        updateList.add(expNeedUpdate);
                    }
                }
                inserList.addAll(mapNeedUpdate.values());//剩余的为未存在
                // Both calls happen only when the query returned a non-null list. With a null
                // result, nothing is written.
                updateExpressionList(identity,updateList);
                insertExpressionList(identity, inserList);
            }
    }

    /**
     * Runs one query per expression for its (md5, pid) rows and copies the expression's fields
     * onto each row through ExpressionDalHelper. All rows are then written in one transaction,
     * followed by the shop updates.
     */
    public void updateExpressionList(String identity, List<Expression> expressionList) {
        if (expressionList.isEmpty()){
            return;
        }
        AbstractDao expressionMainEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao();
        List<ExpressionShopEntity> shopEntities=new ArrayList<>();
        List<ExpressionMainEntity> mainList= new ArrayList<>();
        for (int i=0;i<expressionList.size();i++){
            Expression expression=expressionList.get(i);
            QueryBuilder builder= expressionMainEntityDao.queryBuilder();
            // The first condition and the conditions in the array are combined with AND, so only
            // rows matching both md5 and pid are returned.
            builder.where(ExpressionMainEntityDao.Properties.Md5.eq((Object) expression.getMd5()),new WhereCondition[]{ExpressionMainEntityDao.Properties.Pid.eq(expression.getPid())});
                List<ExpressionMainEntity> mainEntities=builder.build().list();
                for (ExpressionMainEntity mainEntity:mainEntities){
                    ExpressionMainEntity expressionMainEntity=ExpressionDalHelper.updateExpressionMainEntity(mainEntity,expression);
                    mainList.add(expressionMainEntity);
                }
                ExpressionShopEntity shopEntity=expression.shopEntity;
                // The shop entity is collected even when no main row matched this expression.
                if (shopEntity!=null)
                    shopEntities.add(shopEntity);
        }
        expressionMainEntityDao.updateInTx(mainList);
        expressionShopDao.updateExpressionList(identity,shopEntities);
    }

    /**
     * Sets status on each expression that already has an id and copies it onto the matching stored
     * rows. The shop table is not touched here.
     */
    public void updateExpressionListRoamStatus(String identity, List<Expression> expressionList, int status) {
        if (expressionList.isEmpty()){
            return;
        }
        AbstractDao expressionMainEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao();
        List<ExpressionMainEntity> mainList= new ArrayList<>();
        for (int i=0;i<expressionList.size();i++){
            Expression expression=expressionList.get(i);
            // An expression with a null id is skipped: its status is not changed and no row is
            // queried for it.
            if (expression.getId()==null)
                continue;
            // The caller's object is changed too, so its status matches what is written to the
            // database.
            expression.setStatus(status);
            QueryBuilder builder= expressionMainEntityDao.queryBuilder();
            builder.where(ExpressionMainEntityDao.Properties.Md5.eq((Object) expression.getMd5()),new WhereCondition[]{ExpressionMainEntityDao.Properties.Pid.eq(expression.getPid())});
            List<ExpressionMainEntity> mainEntities=builder.build().list();
            for (ExpressionMainEntity mainEntity:mainEntities){
                ExpressionMainEntity expressionMainEntity=ExpressionDalHelper.updateExpressionMainEntity(mainEntity,expression);
                mainList.add(expressionMainEntity);
            }

        }
        expressionMainEntityDao.updateInTx(mainList);

    }

    /**
     * Passing time 0 keeps only rows whose modify time is above 0, and Integer.MAX_VALUE removes
     * the practical row cap.
     */
    public List<Expression> queryExpressionByPackageId(String identity, long pid, boolean isLocal) {
        return queryExpressionByPackageId(identity, pid, 0, Integer.MAX_VALUE, isLocal);
    }

    /**
     * Returns the package's rows modified after time, oldest first, capped at offset rows. When
     * isLocal is set, rows with status 3 are left out. Shop entities are then attached by
     * expression id.
     */
    public List<Expression> queryExpressionByPackageId(String identity, long pid, long time, int offset, boolean isLocal) {
        List<Expression> list=new ArrayList<>();
        Map<Long,Expression> mapIndex2expression= new HashMap<>();
        try {
            StringBuilder whereCause= new StringBuilder();
            whereCause.append(ExpressionMainEntityDao.Properties.Pid.columnName).append("=").append(pid).append(" and ").
                    append(ExpressionMainEntityDao.Properties.ModifyTime.columnName).append(">").append(time);
            if (isLocal)
                whereCause.append(" and ").append(ExpressionMainEntityDao.Properties.Status.columnName).append("!=").append(3);
            AbstractDao expressionMainEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionMainEntityDao();
            WhereCondition whereCondition= new WhereCondition.StringCondition(whereCause.toString());
            QueryBuilder mainBuilder= expressionMainEntityDao.queryBuilder();
            mainBuilder.orderAsc(ExpressionMainEntityDao.Properties.ModifyTime);  // order by modify time
            mainBuilder.limit(offset);           //这行用来控制返回的条数。但不对返回的进行start控制
            mainBuilder.where(whereCondition);
            List<ExpressionMainEntity> mainList=mainBuilder.list();
            StringBuilder shopWhereCause= new StringBuilder();
            shopWhereCause.append(ExpressionShopEntityDao.Properties.ExpressionId.columnName).append(" in (");
            if (mainList!=null){
                for (ExpressionMainEntity mainEntity:mainList){
                    Expression expression=new Expression(mainEntity);
                    shopWhereCause.append(expression.getId()).append(",");
                    // Indexes each expression by its id so the shop rows fetched next can be
                    // attached to it.
                    mapIndex2expression.put(expression.getId(),expression);
                    list.add(expression);
                }
            }
            // Returning here also stops the shop query from being built with an empty "in ()"
            // list.
            if (list.isEmpty())
                return list;
            // Drops the trailing comma. For ids 5 and 9, the text becomes "expressionId in (5,9)".
            shopWhereCause.deleteCharAt(shopWhereCause.length()-1).append(")");

            AbstractDao expressionShopEntityDao= BizDatabaseManager.getInstance(identity).getSession().getExpressionShopEntityDao();
            WhereCondition shopCondition= new WhereCondition.StringCondition(shopWhereCause.toString());
            QueryBuilder shopBuilder= expressionShopEntityDao.queryBuilder();
                // The shop query uses the same row cap as the main query.
                shopBuilder.limit(offset);
                shopBuilder.where(shopCondition);
            List<ExpressionShopEntity> shopEntities= shopBuilder.list();
            if (shopEntities!=null){
                for (ExpressionShopEntity shopEntity:shopEntities){
                    Expression expression=mapIndex2expression.get(shopEntity.expressionId);
                    if (expression!=null)
                        expression.shopEntity=shopEntity;
                }
            }
        } finally {

        }
        return list;
    }



}
