/*
 * Reads and writes expression packages in each identifier's database. An ExpressionPkg is stored
 * directly as a main package row, its expressions go through expressionMainDao and its optional
 * shopEntity goes through expressionPkgShopDao. All reads go through the seven-argument
 * queryAllPackages, which picks main rows by modify time, optional pid and status, then attaches
 * expressions and shop rows. Writes match packages to stored rows by roamId to learn the stored
 * pid and copy it onto child expressions before those are written. replaceExpressionPkgList splits
 * input into stored and new packages, then updates, sets roam status, and inserts, in that order.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao;

import com.taobao.message.biz.orm.dao.ExpressionPkgMainEntityDao;
import com.taobao.message.biz.orm.dao.ExpressionPkgShopEntityDao;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Expression Package DB
 *
 */
public class ExpressionPkgMainDao {

    /**
     * Log tag used when a write fails and the exception is logged before being rethrown.
     */
    private static final String TAG = "ExpressionPkgMainDao";

    /**
     * Writes, reads and deletes the expression rows that belong to packages.
     */
    private ExpressionMainDao expressionMainDao;

    /**
     * Writes and deletes the shop rows linked to packages.
     */
    private ExpressionPkgShopDao expressionPkgShopDao;

    /**
     * Each instance builds its own pair of helper DAOs; the database is chosen on every call by
     * the identifier argument.
     */
    public ExpressionPkgMainDao() {
        this.expressionMainDao = new ExpressionMainDao();
        this.expressionPkgShopDao = new ExpressionPkgShopDao();
    }

    /**
     * query all expression package without expression
     */
    public List<ExpressionPkg> queryAllPackagesWithoutList(String identifier) {
        // Integer.MAX_VALUE as pid means no pid filter; modify time must be above 0 with no
        // practical row limit; false skips loading expressions; local false keeps status-3 rows.
        return queryAllPackages(identifier, (long)Integer.MAX_VALUE, true, 0L, Integer.MAX_VALUE, false, false);
    }

    /**
     * query all expression package in local without expression
     */
    public List<ExpressionPkg> queryAllLocalPackagesWithoutList(String identifier) {
        // Same as above except local is true, which adds the Status != 3 filter.
        return queryAllPackages(identifier, (long)Integer.MAX_VALUE, true, 0L, Integer.MAX_VALUE, false, true);
    }

    /**
     * query all expression package
     */
    public List<ExpressionPkg> queryAllPackages(String identifier) {
        // withExpressions is true here, so each package found costs one more expression query.
        return queryAllPackages(identifier, (long)Integer.MAX_VALUE, true, 0L, Integer.MAX_VALUE, true, false);
    }

    /**
     * query all expression package in local
     */
    public List<ExpressionPkg> queryAllLocalPackages(String identifier) {
        return queryAllPackages(identifier, (long)Integer.MAX_VALUE, true, 0L, Integer.MAX_VALUE, true, true);
    }

    /**
     * query all expression package
     */
    public List<ExpressionPkg> queryAllPackages(String identifier, long modifyTime, int limit) {
        // Pages forward by modify time: for example, modifyTime 100 and limit 20 return up to 20
        // rows with ModifyTime > 100, oldest first.
        return queryAllPackages(identifier, (long)Integer.MAX_VALUE, true, modifyTime, limit, true, false);
    }

    /**
     * query all expression package in local
     */
    public List<ExpressionPkg> queryAllLocalPackages(String identifier, long modifyTime, int limit) {
        return queryAllPackages(identifier, (long)Integer.MAX_VALUE, true, modifyTime, limit, true, true);
    }

    /**
     * query an expression package
     */
    public ExpressionPkg queryPackageById(String identifier, Long pid) {
        // The pid is unboxed to long, so a null pid throws NullPointerException. Otherwise the
        // first match in modify-time order is returned, or null when none match.
        List<ExpressionPkg> list = queryAllPackages(identifier, pid, true, 0L, Integer.MAX_VALUE, true, false);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * query an expression package in local
     */
    public ExpressionPkg queryLocalPackageById(String identifier, Long pid) {
        List<ExpressionPkg> list = queryAllPackages(identifier, pid, true, 0L, Integer.MAX_VALUE, true, true);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * query an expression package without expression
     */
    public ExpressionPkg queryPackageByIdWithoutList(String identifier, Long pid) {
        // Same lookup as queryPackageById but without loading expressions, so the package's
        // expressionList is not filled by this call.
        List<ExpressionPkg> list = queryAllPackages(identifier, pid, true, 0L, Integer.MAX_VALUE, false, false);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * query an expression package without expression in local
     */
    public ExpressionPkg queryLocalPackageByIdWithoutList(String identifier, Long pid) {
        List<ExpressionPkg> list = queryAllPackages(identifier, pid, true, 0L, Integer.MAX_VALUE, false, true);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * query expression package
     */
    public List<ExpressionPkg> queryAllPackages(String identifier, long pid, boolean modifyAfter, long modifyTime, int limit, boolean withExpressions,
                                                boolean local) {
        // Returns an empty list, not null, when nothing matches. The LinkedHashMap keeps the
        // query's ascending modify-time order in the result and lets shop rows be attached by pid.
        List<ExpressionPkg> list = new ArrayList<ExpressionPkg>();
        Map<Long, ExpressionPkg> hashMap = new LinkedHashMap<>();
        try {
            ExpressionPkgMainEntityDao mainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
            StringBuilder where = new StringBuilder();
            // The filter is raw SQL text; with modifyAfter false it selects rows at or before
            // modifyTime. Example: modifyTime 0, pid 5, local true gives ModifyTime>0 and Pid=5
            // and Status!=3.
            if (modifyAfter) {
                where.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName).append(">").append(modifyTime);
            } else {
                where.append(ExpressionPkgMainEntityDao.Properties.ModifyTime.columnName).append("<=").append(modifyTime);
            }
            // Integer.MAX_VALUE is the sentinel for all packages, so that pid value itself cannot
            // be used as a filter.
            if (pid != Integer.MAX_VALUE) {
                where.append(" and ").append(ExpressionPkgMainEntityDao.Properties.Pid.columnName).append("=").append(pid);
            }
            if (local) {
                where.append(" and ")
                    .append(ExpressionPkgMainEntityDao.Properties.Status.columnName).append("!=").append(3);
            }
            // StringCondition puts the text as-is into greenDAO's WHERE clause; the numbers are
            // concatenated, not bound as parameters.
            WhereCondition.StringCondition contentCondition = new WhereCondition.StringCondition(where.toString());

            // Ordering applies before the limit, so a limit of n keeps the n oldest matching rows.
            List<ExpressionPkgMainEntity> mainEntityList = mainDao.queryBuilder()
                .orderAsc(ExpressionPkgMainEntityDao.Properties.ModifyTime).limit(limit)
                .where(contentCondition)
                .list();
            StringBuilder inIds = new StringBuilder();
            inIds.append(ExpressionPkgShopEntityDao.Properties.Pid.columnName).append(" in (");
            if (mainEntityList != null) {
                for (ExpressionPkgMainEntity Entity : mainEntityList) {
                    ExpressionPkg pkg = new ExpressionPkg(Entity);
                    // Each pid is appended with a trailing comma, building for example "pid in
                    // (5,7," for pids 5 and 7.
                    inIds.append(pkg.getPid()).append(",");
                    hashMap.put(pkg.getPid(), pkg);
                    if (withExpressions) {
                        // With withExpressions set, each package costs one expression query, and
                        // the local flag is passed through to it.
                        pkg.expressionList.addAll(expressionMainDao.queryExpressionByPackageId(identifier, pkg.getPid(), local));
                    }
                }
            }
            // This return is required: with no pids, trimming the last character would remove the
            // opening parenthesis and leave invalid SQL.
            if (hashMap.isEmpty()) {
                return list;
            }
            // For example, "pid in (5,7," becomes "pid in (5,7)".
            inIds.deleteCharAt(inIds.length() - 1).append(")"); //Remove comma

            ExpressionPkgShopEntityDao shopDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao();
            WhereCondition.StringCondition contentInCondition = new WhereCondition.StringCondition(inIds.toString());

            // All shop rows for the found packages are fetched in one query, not one per package.
            List<ExpressionPkgShopEntity> shopEntityList = shopDao.queryBuilder()
                .where(contentInCondition)
                .list();

            if (shopEntityList != null) {
                for (ExpressionPkgShopEntity shopEntity : shopEntityList) {
                    ExpressionPkg pkg = hashMap.get(shopEntity.pid);
                    // Shop rows whose pid is not among the found packages are ignored; if several
                    // rows share a pid, the last one read wins.
                    if (pkg != null) {
                        pkg.shopEntity = shopEntity;
                    }
                }
            }

            // Packages with no shop row keep whatever shopEntity the ExpressionPkg constructor
            // gave them.
            list.addAll(hashMap.values());
            return list;
        } finally {

        }
    }

    /**
     * insert expression package and expression
     */
    public void insertExpressionPkgList(String identifier, List<ExpressionPkg> list) {
        // An empty list returns before the database is opened; a null list throws
        // NullPointerException here.
        if (list.isEmpty()) {
            return;
        }
        ExpressionPkgMainEntityDao mainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
        Map<String, ExpressionPkg> hashMap = new HashMap<>();
        StringBuilder roamIds = new StringBuilder();
        List<ExpressionPkgShopEntity> shopEntityList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ExpressionPkg pkg = list.get(i);
            // Builds an OR of equality tests: roamIds "a" and "b'c" give (RoamId='a') or
            // (RoamId='b''c'). Doubling the quote keeps it inside the SQL literal, and a null
            // roamId is written as the text null.
            roamIds.append("(")
                .append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName).append("='")
                .append(String.valueOf(pkg.getRoamId()).replace("'", "''")).append("'")
                .append(")");
            if (i != list.size() - 1) {
                roamIds.append(" or ");
            }
            // Packages are matched back to stored rows by roamId, so two input packages with the
            // same roamId leave only the later one in the map.
            hashMap.put(pkg.getRoamId(), pkg);
        }
        // ExpressionPkg objects are inserted directly as main entities through an unchecked raw
        // cast; the query that follows reads their stored pid back by roamId.
        mainDao.insertInTx((Iterable<ExpressionPkgMainEntity>) (Iterable) list);
        try {
            WhereCondition.StringCondition contentInCondition = new WhereCondition.StringCondition(roamIds.toString());
            List<ExpressionPkgMainEntity> mainEntityList = mainDao.queryBuilder()
                .where(contentInCondition)
                .list();
            if (mainEntityList != null) {
                for (ExpressionPkgMainEntity mainEntity : mainEntityList) {
                    // Every row with a matching roamId is visited, and the package takes that
                    // row's pid.
                    long pid = mainEntity.getPid();
                    ExpressionPkg pkg = hashMap.get(mainEntity.getRoamId());
                    if (pkg != null) {
                        pkg.setPid(pid);
                        if (pkg.shopEntity != null) {
                            shopEntityList.add(pkg.shopEntity);
                        }
                        for (int i = 0; i < pkg.expressionList.size(); i++) {
                            // The pid is copied to every expression so they point at the stored
                            // package. Expressions are written per package, while shop rows are
                            // collected and written in one batch after the loop.
                            pkg.expressionList.get(i).setPid(pid);
                        }
                        expressionMainDao.insertExpressionList(identifier, pkg.expressionList);
                    }
                }
            }
            // Shop rows are inserted only after every package has been matched; an empty list is a
            // no-op in the shop DAO.
            expressionPkgShopDao.insertExpressionPkgList(identifier, shopEntityList);
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged, so callers still see the failure.
            MessageLog.e(TAG, e);
            throw e;
        } finally {

        }
    }

    /**
     * update expression package and expression when get change from server
     */
    public void replaceExpressionPkgList(String identifier, List<ExpressionPkg> list) {
        if (list.isEmpty()) {
            return;
        }
        // The LinkedHashMap keeps input order for the packages that end up inserted; a repeated
        // roamId keeps the later package.
        Map<String, ExpressionPkg> hashMap = new LinkedHashMap<>();
        List<ExpressionPkg> insertList = new ArrayList<>();
        List<ExpressionPkg> updateList = new ArrayList<>();
        StringBuilder roamIds = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ExpressionPkg pkg = list.get(i);
            // Same quoted OR filter on roamId as in insertExpressionPkgList.
            roamIds.append("(")
                .append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName).append("='")
                .append(String.valueOf(pkg.getRoamId()).replace("'", "''")).append("'")
                .append(")");
            if (i != list.size() - 1) {
                roamIds.append(" or ");
            }
            hashMap.put(pkg.getRoamId(), pkg);
        }
        try {
            ExpressionPkgMainEntityDao mainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
            WhereCondition.StringCondition contentInCondition = new WhereCondition.StringCondition(roamIds.toString());
            List<ExpressionPkgMainEntity> mainEntityList = mainDao.queryBuilder()
                .where(contentInCondition)
                .list();
            if (mainEntityList != null) {
                for (ExpressionPkgMainEntity mainEntity : mainEntityList) {
                    long pid = mainEntity.getPid();
                    // remove, not get, takes a stored package out of the map, so only unmatched
                    // packages are left for insertion.
                    ExpressionPkg pkg = hashMap.remove(mainEntity.getRoamId());
                    if (pkg != null) {
                        pkg.setPid(pid);
                        // Stored expressions are read with local false and indexed by md5, so
                        // incoming expressions with the same md5 reuse the stored id. For example,
                        // a stored md5 "x" with id 42 gives the incoming "x" expression id 42;
                        // unknown md5s keep their own id.
                        List<Expression> expressionList = expressionMainDao.queryExpressionByPackageId(identifier, pkg.getPid(), false);
                        Map<String, Long> emotionMap = new HashMap<>();
                        if (expressionList != null) {
                            for (Expression emotion : expressionList) {
                                // Stored expressions with an empty md5 are left out of the index,
                                // so no incoming expression can take their id.
                                if (emotion != null && !TextUtils.isEmpty(emotion.getMd5())) {
                                    emotionMap.put(emotion.getMd5(), emotion.getId());
                                }
                            }
                        }
                        for (int i = 0; i < pkg.expressionList.size(); i++) {
                            Expression expression = pkg.expressionList.get(i);
                            expression.setPid(pid);
                            if (emotionMap.containsKey(expression.getMd5())) {
                                expression.setId(emotionMap.get(expression.getMd5()));
                            }
                        }
                        updateList.add(pkg);
                    }
                }
            }
            // What remains had no stored row with its roamId. The calls below update the matched
            // packages, set their roam status to 2, then insert the rest; each returns at once on
            // an empty list.
            insertList.addAll(hashMap.values());
            //If exist, replace package
            updateExpressionPkgList(identifier, updateList);
            //If exist, update roam status
            updateExpressionPkgListRoamStatus(identifier, updateList, 2);
            //If not exist, insert package
            insertExpressionPkgList(identifier, insertList);
        } catch (Exception e) {
            MessageLog.e(TAG, e);
            throw e;
        } finally {

        }
    }

    /**
     * update expression package and expression when change package sequence
     */
    public void updateExpressionPkgList(String identifier, List<ExpressionPkg> list) {
        if (list.isEmpty()) {
            return;
        }
        ExpressionPkgMainEntityDao mainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
        StringBuilder roamIds = new StringBuilder();
        roamIds.append("(")
            .append(ExpressionPkgMainEntityDao.Properties.Pid.columnName).append("=?")
            .append(" or ")
            .append(ExpressionPkgMainEntityDao.Properties.RoamId.columnName).append("=?")
            .append(")");
        List<ExpressionPkgShopEntity> shopEntityList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ExpressionPkg pkg = list.get(i);
            // Each package is updated as a main entity by its key, one statement per package, so
            // its pid must already be set, as replaceExpressionPkgList does before calling here.
            mainDao.update(pkg);
            if (pkg.shopEntity != null) {
                shopEntityList.add(pkg.shopEntity);
            }
        }
        // Only packages that carry a shopEntity add shop updates; expressions in expressionList
        // are not written by this method.
        expressionPkgShopDao.updateExpressionPkgList(identifier, shopEntityList);
    }

    /**
     * Clears all four expression-related tables for this identifier, with no filter and no pid
     * exemption.
     */
    public void deleteAllExpressionPkg(String identifier) {
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionShopEntityDao().deleteAll();
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao().deleteAll();
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionMainEntityDao().deleteAll();
        BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgShopEntityDao().deleteAll();
    }

    /**
     * delete expression packages and expressions
     */
    public void deleteExpressionPkgList(String identifier, List<ExpressionPkg> expressionPkgList) {
        if (expressionPkgList.isEmpty()) {
            return;
        }
        StringBuilder roamIds = new StringBuilder();
        ExpressionPkgMainEntityDao mainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
        QueryBuilder<ExpressionPkgMainEntity> qb = mainDao.queryBuilder();
        WhereCondition whereCondition = null;
        for (int i = 0; i < expressionPkgList.size(); i++) {
            ExpressionPkg pkg = expressionPkgList.get(i);
            // packages 1 and 2 are never deleted
            if (pkg.getPid() == 1L ||
                pkg.getPid() == 2L) {
                continue;
            }
            // Each kept package adds (Pid = pid and RoamId = roamId), OR-ed onto the earlier ones;
            // pids 5 and 7 give ((5, r5) or (7, r7)), so a row is removed only if both values
            // match.
            WhereCondition roundCondition = qb.and(ExpressionPkgMainEntityDao.Properties.Pid.eq(pkg.getPid()),
                ExpressionPkgMainEntityDao.Properties.RoamId.eq(pkg.getRoamId()));
            if (whereCondition != null) {
                roundCondition = qb.or(whereCondition, roundCondition);
            }
            whereCondition = roundCondition;
            // Expressions and the shop row are deleted at once for each package, while main rows
            // are deleted in one statement after the loop.
            expressionMainDao.deleteAllExpressionByPackageId(identifier, pkg);
            expressionPkgShopDao.deleteExpressionPkg(identifier, pkg.shopEntity);
        }
        // Reached when every package had pid 1 or 2, leaving nothing to delete.
        if (whereCondition == null) {
            return;
        }
        qb.where(whereCondition);
        // Deletes by query without detaching entities, so objects already loaded stay in
        // greenDAO's identity scope.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Sets the status in memory on each package and on its expressions, then writes all packages
     * in one updateInTx; replaceExpressionPkgList passes 2.
     */
    public void updateExpressionPkgListRoamStatus(String identifier, List<ExpressionPkg> pkgList, int status) {
        if (pkgList.isEmpty()) {
            return;
        }
        ExpressionPkgMainEntityDao mainDao = BizDatabaseManager.getInstance(identifier).getSession().getExpressionPkgMainEntityDao();
        for (int i = 0; i < pkgList.size(); i++) {
            ExpressionPkg pkg = pkgList.get(i);
            pkg.setStatus(status);
            expressionMainDao.updateExpressionListRoamStatus(identifier, pkg.expressionList, status);
        }
        mainDao.updateInTx((Iterable<ExpressionPkgMainEntity>) (Iterable) pkgList);
    }
}
