/*
 * Writes the shop rows attached to expression groups, on behalf of ExpressionPkgMainDal's delete,
 * insert and update paths. A delete takes a single entity and does nothing for null. Inserts go in
 * one transaction. Updates load the stored rows with the same shop id, merge the incoming values
 * through ExpressionDalHelper, and write all merged rows in one transaction.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionPkgShopDal {
  /**
   * 移除表情分组的店铺信息
   */
  public void deleteExpressionPkg(String identifier, ExpressionPkgShopEntity shopEntity) {
    if (shopEntity == null) {
      return;
    }
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().delete(shopEntity);
  }

  public void insertExpressionPkgList(String identifier, List<ExpressionPkgShopEntity> list) {
    if (list.isEmpty()) {
      return;
    }
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().insertInTx(list);
  }

  public void updateExpressionPkgList(String identifier, List<ExpressionPkgShopEntity> list) {
    if (list.isEmpty()) {
      return;
    }
    AbstractDao dipDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao();
    List<ExpressionPkgShopEntity> eList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      ExpressionPkgShopEntity updateEntity = list.get(i);
      // Matching is by shop id alone, so every stored row with that shop id receives the same
      // incoming values, whatever group it belongs to.
      WhereCondition wc = ExpressionPkgShopEntityDao.Properties.ShopId.eq(updateEntity.getShopId());
      QueryBuilder builder = dipDao.queryBuilder();
      builder.where(wc);
      List<ExpressionPkgShopEntity> itemList = builder.build().list();
      for (ExpressionPkgShopEntity entity : itemList) {
        ExpressionPkgShopEntity newEntity = ExpressionDalHelper.updateExpressionPkgShopEntity(entity, updateEntity);
        eList.add(newEntity);
      }
    }
    // Incoming entities with no stored match produce nothing, so new shop ids are not inserted by
    // this method.
    dipDao.updateInTx(eList);
  }
}
