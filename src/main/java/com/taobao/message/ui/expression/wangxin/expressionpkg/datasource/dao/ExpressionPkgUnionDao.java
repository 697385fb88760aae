/*
 * Reads the union entities whose Key column equals the given pid string from one identifier's
 * database. It returns them in a new list that is empty, never null, when nothing matches.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao;

import com.taobao.message.biz.orm.dao.ExpressionPkgUnionDaoEntityDao;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgUnionDaoEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ExpressionPkgUnionDao {
    /**
     * query removable package's content
     */
    public List<ExpressionPkgUnionDaoEntity> getExpressionPkgUnionDaoEntitysFromDB(String identifier, String pid) {
        List<ExpressionPkgUnionDaoEntity> ret = new ArrayList<>();
        try {
            ExpressionPkgUnionDaoEntityDao expressionPkgUnionDaoEntityDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgUnionDaoEntityDao();
            // The pid is compared as a string against Key, through greenDAO's eq condition.
            WhereCondition where = ExpressionPkgUnionDaoEntityDao.Properties.Key.eq(pid);
            List<ExpressionPkgUnionDaoEntity> daoEntityList = expressionPkgUnionDaoEntityDao.queryBuilder()
                .where(where)
                .list();
            if (daoEntityList != null) {
                ret.addAll(daoEntityList);
            }
        } finally {

        }
        // A failing query propagates its exception, since the empty finally block catches nothing.
        return ret;
    }
}
