/*
 * Batch writes for the expression-shop table in one identifier's database. The list methods return
 * early on an empty list and throw on a null list. The per-package delete removes every row whose
 * pid equals the given package shop entity's pid, and does nothing for null.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao;

import com.taobao.message.biz.orm.dao.ExpressionShopEntityDao;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionShopDao {
    /**
     * insert expression
     */
    public void insertExpressionList(String identifier, List<ExpressionShopEntity> list) {
        if (list.isEmpty()) {
            return;
        }
        ExpressionShopEntityDao expressionDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao();
        // insertInTx writes the whole list in one transaction.
        expressionDao.insertInTx(list);
    }

    /**
     * delete expression
     */
    public void deleteExpressionList(String identifier, List<ExpressionShopEntity> list) {
        if (list.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ExpressionShopEntity expression = list.get(i);
            if (expression != null) {
                ids.add(expression.expressionId);
            }

        }
        ExpressionShopEntityDao expressionDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao();
        // deleteInTx removes the given entities by key in one transaction.
        expressionDao.deleteInTx(list);
    }

    /**
     * delete expression by package id
     */
    public void deleteAllExpressionByPackageId(String identifier, ExpressionPkgShopEntity pkg) {
        if (pkg == null) {
            return;
        }
        // One DELETE statement by pid; loaded entities stay attached in greenDAO's identity scope.
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao().queryBuilder()
            .where(ExpressionShopEntityDao.Properties.Pid.eq(pkg.getPid()))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities();
    }

    /**
     * update expression
     */
    public void updateExpressionList(String identifier, List<ExpressionShopEntity> list) {
        if (list.isEmpty()) {
            return;
        }
        ExpressionShopEntityDao expressionDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao();
        // updateInTx updates each row by key within one transaction.
        expressionDao.updateInTx(list);
    }

    /**
     * replace expression
     */
    public void replaceExpressionList(String identifier, List<ExpressionShopEntity> list) {
        if (list.isEmpty()) {
            return;
        }
        ExpressionShopEntityDao expressionDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao();
        // Insert or replace by key, so entries whose key already exists overwrite the stored rows.
        expressionDao.insertOrReplaceInTx(list);
    }
}
