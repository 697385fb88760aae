package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionShopEntityDao;
import com.taobao.message.db.helper.ExpressionDalHelper;
import com.taobao.message.db.model.expression.ExpressionPkgShopEntity;
import com.taobao.message.db.model.expression.ExpressionShopEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Stores expressions that belong to a package's shop record.
 */
public class ExpressionShopDal {

  /**
   * Deletes every expression whose pid equals the shop record's pid; a null record does nothing.
   */
  public void deleteAllExpressionByPackageId(String identifier, ExpressionPkgShopEntity packageEntity) {
    if (packageEntity == null) {
      return;
    }
    AbstractDao expressionDao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao();
    QueryBuilder<ExpressionShopEntity> builder = expressionDao.queryBuilder();
    WhereCondition wcPkgId = ExpressionShopEntityDao.Properties.Pid.a(packageEntity.getPid());
    builder.a(wcPkgId);
    builder.c().b();
  }

  /**
   * 移除表情
   */
  public void deleteExpressionList(String identifier, List<ExpressionShopEntity> deleteList) {
    if (deleteList.isEmpty()) {
      return;
    }
    // Ids are gathered here but not used by the delete below, which removes the given entities by
    // key in one transaction.
    List<Long> deleteExpressionIdList = new ArrayList<>();
    for (int i = 0; i < deleteList.size(); i++) {
      ExpressionShopEntity expressionEntity = deleteList.get(i);
      if (expressionEntity != null) {
        deleteExpressionIdList.add(expressionEntity.expressionId);
      }
    }
    // Null entries in the list are passed on to deleteInTx unchanged.
    DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao().deleteInTx(deleteList);
  }

  public void insertExpressionList(String identifier, List<ExpressionShopEntity> list) {
    if (list.isEmpty()) {
      return;
    }
    DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao().insertInTx(list);
  }

  public void updateExpressionList(String identifier, List<ExpressionShopEntity> list) {
    if (list.isEmpty()) {
      return;
    }
    AbstractDao dipDao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionShopEntityDao();
    List<ExpressionShopEntity> eList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      ExpressionShopEntity updateEntity = list.get(i);
      // Rows are matched on both pid and expression id, and every match is overwritten from the
      // given entity.
      WhereCondition wcPid = ExpressionShopEntityDao.Properties.Pid.a(updateEntity.getPid());
      WhereCondition wcExpressionId = ExpressionShopEntityDao.Properties.ExpressionId.a(updateEntity.getExpressionId());
      QueryBuilder builder = dipDao.queryBuilder();
      builder.a(wcPid, new WhereCondition[]{wcExpressionId});
      List<ExpressionShopEntity> itemList = builder.a().c();
      for (ExpressionShopEntity entity : itemList) {
        ExpressionShopEntity newEntity = ExpressionDalHelper.updateExpressionShopEntity(entity, updateEntity);
        eList.add(newEntity);
      }
    }
    dipDao.updateInTx(eList);
  }
}
