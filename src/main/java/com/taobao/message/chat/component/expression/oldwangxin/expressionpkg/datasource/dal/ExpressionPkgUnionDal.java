/*
 * Reads the expression-package union rows whose key equals the given key from the identifier's
 * database.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.dao.ExpressionPkgUnionDaoEntityDao;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgUnionDaoEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionPkgUnionDal {


  /**
   * 按 key 查询表情包关联记录
   */
  public List<ExpressionPkgUnionDaoEntity> getExpressionPkgUnionDaoEntitysFromDB(String identifier, String mKey) {
    // The result is always a new ArrayList that the caller may change. It is empty when no row
    // matches, and query failures reach the caller.
    List<ExpressionPkgUnionDaoEntity> result = new ArrayList<>();
    try {
      AbstractDao unionDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgUnionDaoEntityDao();
      WhereCondition wcUid = ExpressionPkgUnionDaoEntityDao.Properties.Key.eq((Object) mKey);
      QueryBuilder<ExpressionPkgUnionDaoEntity> builder = unionDao.queryBuilder();
      builder.where(wcUid);
      List<ExpressionPkgUnionDaoEntity> list = builder.list();
      if (list != null) {
        result.addAll(list);
      }
    } catch (Throwable e) {
      throw e;
    }
    return result;
  }
}
