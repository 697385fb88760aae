/*
 * Manages rows of the shop-expression table in the database picked by an identifier. A whole-group
 * delete goes by the pid of the given shop entity. List deletes, inserts and updates each write in
 * one greenDAO transaction. Updates first load the stored rows that match both pid and expression
 * id, merge the incoming values into them through ExpressionDalHelper, and only then write them.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.dao.ExpressionShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionShopDal {

  /**
   * Does nothing for a null entity; otherwise a single SQL delete removes every row with that pid,
   * and greenDAO's identity scope is left as it is.
   */
  public void deleteAllExpressionByPackageId(String identifier, ExpressionPkgShopEntity packageEntity) {
    if (packageEntity == null) {
      return;
    }
    AbstractDao expressionDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao();
    QueryBuilder<ExpressionShopEntity> builder = expressionDao.queryBuilder();
    WhereCondition wcPkgId = ExpressionShopEntityDao.Properties.Pid.eq(packageEntity.getPid());
    builder.where(wcPkgId);
    builder.buildDelete().executeDeleteWithoutDetachingEntities();
  }

  /**
   * 移除表情
   */
  public void deleteExpressionList(String identifier, List<ExpressionShopEntity> deleteList) {
    if (deleteList.isEmpty()) {
      return;
    }
    List<Long> deleteExpressionIdList = new ArrayList<>();
    for (int i = 0; i < deleteList.size(); i++) {
      ExpressionShopEntity expressionEntity = deleteList.get(i);
      if (expressionEntity != null) {
        deleteExpressionIdList.add(expressionEntity.expressionId);
      }
    }
    // Deletes the given entities themselves in one transaction.
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao().deleteInTx(deleteList);
  }

  public void insertExpressionList(String identifier, List<ExpressionShopEntity> list) {
    if (list.isEmpty()) {
      return;
    }
    BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao().insertInTx(list);
  }

  public void updateExpressionList(String identifier, List<ExpressionShopEntity> list) {
    if (list.isEmpty()) {
      return;
    }
    AbstractDao dipDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao();
    List<ExpressionShopEntity> eList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      ExpressionShopEntity updateEntity = list.get(i);
      // The two conditions are ANDed by where, so a stored row must match both the pid and the
      // expression id to be updated.
      WhereCondition wcPid = ExpressionShopEntityDao.Properties.Pid.eq(updateEntity.getPid());
      WhereCondition wcExpressionId = ExpressionShopEntityDao.Properties.ExpressionId.eq(updateEntity.getExpressionId());
      QueryBuilder builder = dipDao.queryBuilder();
      builder.where(wcPid, new WhereCondition[]{wcExpressionId});
      List<ExpressionShopEntity> itemList = builder.build().list();
      for (ExpressionShopEntity entity : itemList) {
        ExpressionShopEntity newEntity = ExpressionDalHelper.updateExpressionShopEntity(entity, updateEntity);
        eList.add(newEntity);
      }
    }
    // Incoming entities with no stored match are dropped here; nothing is inserted by this method.
    dipDao.updateInTx(eList);
  }
}
