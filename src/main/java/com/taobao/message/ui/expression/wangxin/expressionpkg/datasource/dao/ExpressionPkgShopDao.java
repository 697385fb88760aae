/*
 * Thin wrapper over the package-shop table in one identifier's database, offering insert,
 * insert-or-replace, per-row update and single delete. Each list method returns early on an empty
 * list and throws on null, and delete does nothing for a null entity.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao;

import com.taobao.message.biz.orm.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;

import java.util.List;

/**
 * Expression Package Shop DB
 *
 */
public class ExpressionPkgShopDao {
    /**
     * insert expression package shop info
     */
    public void insertExpressionPkgList(String identifier, List<ExpressionPkgShopEntity> shopEntityList) {
        if (shopEntityList.isEmpty()) {
            return;
        }
        // insertInTx writes the whole batch in one transaction.
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().insertInTx(shopEntityList);
    }

    /**
     * replace expression package shop info
     */
    public void replaceExpressionPkgList(String identifier, List<ExpressionPkgShopEntity> shopEntityList) {
        if (shopEntityList.isEmpty()) {
            return;
        }
        // Rows whose key already exists are replaced instead of inserted.
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().insertOrReplaceInTx(shopEntityList);
    }

    /**
     * update expression package shop info
     */
    public void updateExpressionPkgList(String identifier, List<ExpressionPkgShopEntity> shopEntityList) {
        if (shopEntityList.isEmpty()) {
            return;
        }
        ExpressionPkgShopEntityDao mainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao();
        for (int i = 0; i < shopEntityList.size(); i++) {
            // Rows are updated one statement each, matched by key, not in a single transaction
            // call.
            mainDao.update(shopEntityList.get(i));
        }
    }

    /**
     * delete expression package shop info
     */
    public void deleteExpressionPkg(String identifier, ExpressionPkgShopEntity shopEntityList) {
        if (shopEntityList == null) {
            return;
        }
        // Takes a single entity and deletes its row by key.
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().delete(shopEntityList);
    }
}
