/*
 * Reads and writes expression rows in a per-account greenDAO database and keeps each expression's
 * optional shop row in step with it. Each method gets its session from BizDatabaseManager for the
 * given identer, runs its main-table work, and then hands any attached shopEntity objects to
 * ExpressionShopDao. Rows are matched by package id plus md5, because the database assigns row ids
 * on insert. Reads join the two tables by hand: main rows first, then shop rows keyed by
 * expression id, attached in memory.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao;

import com.taobao.message.biz.orm.dao.ExpressionMainEntityDao;
import com.taobao.message.biz.orm.dao.ExpressionShopEntityDao;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionMainDao {
    /**
     * The shop-table DAO used by every write method for the shop side of each expression.
     */
    ExpressionShopDao expressionShopDao = new ExpressionShopDao();

    /**
     * Returns every expression of the package. A modifyTime floor of 0 and a count of
     * Integer.MAX_VALUE make this the unbounded form of the five-argument query.
     */
    public List<Expression> queryExpressionByPackageId(String identer, long id, boolean excludeDeleted) {
        return queryExpressionByPackageId(identer, id, 0, Integer.MAX_VALUE,excludeDeleted);
    }

    /**
     * Pages through a package in modify-time order. A caller can pass the last seen modifyTime to
     * get the next batch of at most maxCount rows. The result is never null and is empty when
     * nothing matches.
     */
    public List<Expression> queryExpressionByPackageId(String identer, long id, long modifyTime,int maxCount, boolean excludeDeleted) {
        List<Expression> expressionList = new ArrayList<>();
        HashMap<Long,Expression> expressionMap=new HashMap<>();
        StringBuilder whereCondition=new StringBuilder();
        // For example, id 5 and modifyTime 0 give "<pid>=5 and <modifyTime>>0". The comparison is
        // strict, so a row whose time equals the given floor is skipped.
        whereCondition.append(ExpressionMainEntityDao.Properties.Pid.columnName).append("=").append(id).append(" and ")
                .append(ExpressionMainEntityDao.Properties.ModifyTime.columnName).append(">").append(modifyTime);
        if (excludeDeleted){
            // Rows whose status equals 3 are left out only when excludeDeleted is set.
            whereCondition.append(" and ").append(ExpressionMainEntityDao.Properties.Status.columnName).append("!=").append(3);
        }
        List<ExpressionMainEntity> entities = BizDatabaseManager.getInstance(identer).getSession()
                .getExpressionMainEntityDao()
                .queryBuilder()
                .orderAsc(ExpressionMainEntityDao.Properties.ModifyTime)
                .limit(maxCount)
                .where(new WhereCondition.StringCondition(whereCondition.toString()))
                .list();

        // Collects the loaded ids into an IN list so all shop rows come back in one query instead
        // of one per expression.
        StringBuilder judgeExpressionBuilder = new StringBuilder();
        judgeExpressionBuilder.append(ExpressionShopEntityDao.Properties.ExpressionId.columnName).append(" in (");

        if (entities!=null) {
            for (ExpressionMainEntity entity : entities) {
                Expression expression = new Expression(entity);
                // Each id is followed by a comma. The trailing comma is trimmed once the loop
                // ends.
                judgeExpressionBuilder.append(expression.getId()).append(",");
                expressionMap.put(expression.getId(),expression);
                expressionList.add(expression);
            }
        }

        // Returning here also avoids building "in ()" with no ids.
        if (expressionList.isEmpty()){
            return expressionList;
        }
        // For example, ids 7 and 9 give "in (7,9,", which becomes "in (7,9)".
        judgeExpressionBuilder.deleteCharAt(judgeExpressionBuilder.length()-1).append(")");

        List<ExpressionShopEntity> shopEntities = BizDatabaseManager.getInstance(identer).getSession()
                .getExpressionShopEntityDao()
                .queryBuilder()
                .limit(maxCount)
                .where(new WhereCondition.StringCondition(judgeExpressionBuilder.toString()))
                .list();
        if (shopEntities!=null){
            for (ExpressionShopEntity entity : shopEntities) {
                // Shop rows are matched back through the id map, so their order does not matter,
                // and a shop row with no loaded expression is ignored.
                Expression expression = expressionMap.get(entity.expressionId);
                if (expression!=null) {
                    expression.shopEntity = entity;
                }
            }
        }
        return expressionList;
    }
    /**
     * Inserts new expressions, then reads them back to learn the row ids the database assigned,
     * and only then writes their shop rows. An empty list does nothing.
     */
    public void insertExpressionList(String identer,List<Expression> expressionList) {
        if (expressionList.isEmpty()){
            return;
        }
        ExpressionMainEntityDao mainDao = BizDatabaseManager.getInstance(identer).getSession().getExpressionMainEntityDao();
        HashMap<String,Expression> expressionMap=new HashMap<>();
        StringBuilder inExpression=new StringBuilder();
        for (int i=0;i<expressionList.size();i++){
            Expression expression=expressionList.get(i);
            // Builds one "(pid=X and md5='Y')" clause per expression, joined by "or", for the
            // read-back after insert.
            inExpression.append("(")
                    .append(ExpressionMainEntityDao.Properties.Pid.columnName).append("=").append(expression.getPid())
                    .append(" and ")
                    .append(ExpressionMainEntityDao.Properties.Md5.columnName).append("=").append("'").append(escapeSqlString(expression.getMd5())).append("'")
                    .append(")");
            if (i!=expressionList.size()-1){
                inExpression.append(" or ");
            }
            // The map is keyed by md5 alone, so two inputs with the same md5 keep only the later
            // one.
            expressionMap.put(expression.getMd5(),expression);
        }
        // Expression is passed to the main DAO's update elsewhere, so it is a subtype of
        // ExpressionMainEntity. The list can therefore be inserted directly through this double
        // cast.
        mainDao.insertInTx((Iterable<ExpressionMainEntity>) (Iterable) expressionList);
        List<ExpressionShopEntity> shopEntityList=new ArrayList<>();
        // Runs after the insert so the new rows, and their ids, are visible to the query.
        List<ExpressionMainEntity> queryList = mainDao.queryBuilder().where(new WhereCondition.StringCondition(inExpression.toString())).list();
        if (queryList!=null) {
            for (ExpressionMainEntity mainEntity : queryList) {
                long id = mainEntity.getId();
                Expression expression = expressionMap.get(mainEntity.getMd5());
                if (expression!=null) {
                    // The generated id is copied onto the caller's Expression object, so the
                    // caller sees ids after this call returns.
                    expression.setId(id);
                    if(expression.shopEntity!=null){
                        shopEntityList.add(expression.shopEntity);
                    }
                }
            }
        }
        // Only shop rows of expressions that were found again after the insert are written.
        expressionShopDao.insertExpressionList(identer,shopEntityList);
    }

    /**
     * Deletes main rows matching each expression's pid and md5 in a single delete, then deletes
     * their shop rows.
     */
    public void deleteExpressionList(String identer,List<Expression> needDeleteEntityList) {
        if (needDeleteEntityList.isEmpty()){
            return;
        }
        List<ExpressionShopEntity> shopEntityList=new ArrayList<>();
        QueryBuilder<ExpressionMainEntity> mainQueryBuilder = BizDatabaseManager.getInstance(identer).getSession().getExpressionMainEntityDao().queryBuilder();
        WhereCondition deleteWhere=null;
        for (int i=0;i<needDeleteEntityList.size();i++) {
            Expression expression = needDeleteEntityList.get(i);
            // The greenDAO builder binds pid and md5 as parameters here, so this method does not
            // need escapeSqlString.
            WhereCondition whereCondition = mainQueryBuilder.and(ExpressionMainEntityDao.Properties.Pid.eq(expression.getPid()), ExpressionMainEntityDao.Properties.Md5.eq((Object) expression.getMd5()));
            if (deleteWhere!=null){
                deleteWhere=mainQueryBuilder.or(deleteWhere, whereCondition);
            }else{
                deleteWhere=whereCondition;
            }
            if (expression.shopEntity!=null){
                shopEntityList.add(expression.shopEntity);
            }
        }
        mainQueryBuilder.where(deleteWhere);
        // Deletes matching rows without detaching them from the session's identity scope, so
        // cached entity objects stay in memory.
        mainQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        expressionShopDao.deleteExpressionList(identer,shopEntityList);
    }

    public void deleteAllExpressionByPackageId(String identer,ExpressionPkg expressionPkg) {
        // The rows of the given package are deleted; a null package does nothing.
        if (expressionPkg==null){
            return;
        }
        BizDatabaseManager.getInstance(identer).getSession()
                .getExpressionMainEntityDao().queryBuilder().where(ExpressionMainEntityDao.Properties.Pid.eq(expressionPkg.getPid()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        // Shop rows are removed through the package's own shopEntity, not by looking up each
        // expression.
        expressionShopDao.deleteAllExpressionByPackageId(identer, expressionPkg.shopEntity);
    }

    /**
     * Updates each expression by its id one row at a time, then updates the collected shop rows in
     * one call.
     */
    public void updateExpressionList(String identer,List<Expression> expressionList){
        if (expressionList.isEmpty()){
            return;
        }
        ExpressionMainEntityDao mainDao = BizDatabaseManager.getInstance(identer).getSession().getExpressionMainEntityDao();
        List<ExpressionShopEntity> shopEntityList=new ArrayList<>();
        for (int i=0;i<expressionList.size();i++) {
            Expression expression = expressionList.get(i);
            mainDao.update(expression);
            if (expression.shopEntity != null) {
                shopEntityList.add(expression.shopEntity);
            }
        }
        expressionShopDao.updateExpressionList(identer,shopEntityList);
    }

    /**
     * Splits the input into rows that already exist, matched by pid and md5, which are updated,
     * and new ones, which are inserted.
     */
    public void replaceExpressionList(String identer,List<Expression> expressionList){
        if (expressionList.isEmpty()){
            return;
        }
        // A LinkedHashMap keeps the input order, so the leftover entries are inserted in the order
        // the caller gave them.
        LinkedHashMap<String,Expression> expressionMap=new LinkedHashMap<>();
        List<Expression> insertList=new ArrayList<>();
        List<Expression> updateList=new ArrayList<>();
        StringBuilder whereMd5=new StringBuilder();
        for (int i=0;i<expressionList.size();i++){
            Expression expression=expressionList.get(i);
            whereMd5.append("(")
                    .append(ExpressionMainEntityDao.Properties.Md5.columnName).append("=").append("'").append(escapeSqlString(expression.getMd5())).append("'")
                    .append(" and ").append(ExpressionMainEntityDao.Properties.Pid.columnName)
                    .append("=").append(expression.getPid()).append(")");
            if (i!=expressionList.size()-1){
                whereMd5.append(" or ");
            }
            expressionMap.put(expression.getMd5(),expression);
        }
        ExpressionMainEntityDao dao=BizDatabaseManager.getInstance(identer).getSession().getExpressionMainEntityDao();
        List<ExpressionMainEntity> needUpdateList = dao.queryBuilder().where(new WhereCondition.StringCondition(whereMd5.toString())).list();
        if (needUpdateList!=null){
            for (ExpressionMainEntity entity:needUpdateList){
                long id=entity.getId();
                // Removing the match leaves only the expressions with no stored row, and the
                // leftovers become the insert list.
                Expression expression=expressionMap.remove(entity.getMd5());
                if (expression!=null) {
                    expression.setId(id);
                    updateList.add(expression);
                }
            }
            insertList.addAll(expressionMap.values());
            // Updates run before inserts. Each call returns early on an empty list.
            updateExpressionList(identer,updateList);
            insertExpressionList(identer,insertList);
        }
    }

    /**
     * Returns true if at least one listed pid and md5 pair has a stored row whose status is not 3.
     * It uses a count query, so no entities are loaded.
     */
    public boolean isExpressionExist(String identer,List<Expression> expressionList) {
        ExpressionMainEntityDao mainDao = BizDatabaseManager.getInstance(identer).getSession().getExpressionMainEntityDao();
        StringBuilder whereString=new StringBuilder();
        for (int i=0;i<expressionList.size();i++){
            whereString.append("(").append(ExpressionMainEntityDao.Properties.Md5.columnName).append("=").append("'")
                    .append(escapeSqlString(expressionList.get(i).getMd5())).append("'").append(" and ")
                    .append(ExpressionMainEntityDao.Properties.Pid.columnName).append("=").append(expressionList.get(i).getPid())
                    .append(" and ").append(ExpressionMainEntityDao.Properties.Status.columnName).append("!=").append(3)
                    .append(")");
            if (i!=expressionList.size()-1){
                whereString.append(" or ");
            }
        }
        long count = mainDao.queryBuilder().where(new WhereCondition.StringCondition(whereString.toString())).count();
        return count>0;
    }

    /**
     * Sets the given status on each expression in memory and writes it back one row at a time.
     */
    public void updateExpressionListRoamStatus(String identer,List<Expression> expressionList, int status) {
        if (expressionList.isEmpty()){
            return;
        }
        ExpressionMainEntityDao mainDao = BizDatabaseManager.getInstance(identer).getSession().getExpressionMainEntityDao();
        for (int i=0;i<expressionList.size();i++) {
            Expression expression = expressionList.get(i);
            // Expressions without an id have never been stored, so they are skipped and keep their
            // old status.
            if (expression.getId()!=null){
                expression.setStatus(status);
                mainDao.update(expression);
            }
        }
    }

    // Doubles single quotes so the value can sit inside a quoted SQL string literal.
    private static String escapeSqlString(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
