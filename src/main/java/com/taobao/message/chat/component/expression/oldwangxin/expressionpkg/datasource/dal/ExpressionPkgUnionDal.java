package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.ExpressionPkgUnionDaoEntityDao;
import com.taobao.message.db.model.expression.ExpressionPkgUnionDaoEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Reads package link records by key.
 */
public class ExpressionPkgUnionDal {


  /**
   * 按 key 查询表情包关联记录
   */
  public List<ExpressionPkgUnionDaoEntity> getExpressionPkgUnionDaoEntitysFromDB(String identifier, String mKey) {
    List<ExpressionPkgUnionDaoEntity> result = new ArrayList<>();
    try {
      AbstractDao unionDao = DatabaseManager.Companion.getInstance(identifier).getSession().getExpressionPkgUnionDaoEntityDao();
      // A null key gives an equality test against NULL in SQL, which matches no row.
      WhereCondition wcUid = ExpressionPkgUnionDaoEntityDao.Properties.Key.a((Object) mKey);
      QueryBuilder<ExpressionPkgUnionDaoEntity> builder = unionDao.queryBuilder();
      builder.a(wcUid);
      List<ExpressionPkgUnionDaoEntity> list = builder.e();
      if (list != null) {
        result.addAll(list);
      }
    } catch (Throwable e) {
      throw e;
    }
    return result;
  }
}
